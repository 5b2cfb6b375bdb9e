package com.pellerex.craftgoal.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * A chest / container we have tracked with its last seen contents.
 *
 * Contents are a plain item id -> count map.
 */
public class TrackedContainer {
  public String dimension = "minecraft:overworld";
  public int x;
  public int y;
  public int z;
  public String label = "";

  /** Item id -> total count */
  public Map<String, Integer> contents = new LinkedHashMap<>();

  /** Epoch millis the contents were last seen. */
  public long lastSeen = System.currentTimeMillis();

  /**
   * Loading fills the fields after this constructor. Call sanitise() afterwards.
   */
  public TrackedContainer() {}

  public TrackedContainer(String dimension, BlockPos pos, String label) {
    this.dimension = dimension;
    this.x = pos.getX();
    this.y = pos.getY();
    this.z = pos.getZ();
    this.label = label;
  }

  public BlockPos pos() {
    return new BlockPos(x, y, z);
  }

  public String key() {
    return TrackedContainer.key(dimension, pos());
  }

  public static String key(String dimension, BlockPos pos) {
    // Example: "minecraft:overworld@10,64,-3". ContainerWatcher and the store map both use this
    // exact form as the key.
    return dimension + "@" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
  }

  public int totalItems() {
    int total = 0;
    for (int count : contents.values()) total += count;
    return total;
  }

  /** Make sure no field is null after loading. */
  public void sanitise() {
    if (contents == null) contents = new LinkedHashMap<>();
    // A blank dimension falls back to the same default as the field.
    if (dimension == null || dimension.isBlank()) dimension = "minecraft:overworld";
    if (label == null) label = "";
  }
}
