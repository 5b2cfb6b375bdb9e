package com.pellerex.craftgoal.storage;

import com.pellerex.craftgoal.compat.ClientCompat;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.GoalStore;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Watches the screen for container GUIs being opened, closed and updated.
 *
 * We remember which container the player clicked, take a snapshot each tick
 * (if it is tracked) and once more the moment the GUI closes, so that the last state is not lost.
 */
public final class ContainerWatcher {
  /**
   * These describe the container screen currently open. clearOpen resets all three together.
   */
  private static String openDimension;
  private static BlockPos openPos;
  private static String openTitle = "";

  private ContainerWatcher() {}

  /**
   * Called when the client switches to `screen` (can be null).
   */
  public static void onScreenOpen(Minecraft minecraft, Screen screen) {
    // This also covers a null screen, so closing to the game clears the state.
    if (!(screen instanceof AbstractContainerScreen<?>) || screen instanceof InventoryScreen) {
      // Player's own GUIs are not containers of interest.
      clearOpen();
      return;
    }
    if (minecraft.level == null) {
      clearOpen();
      return;
    }
    // Only containers opened on a block are tracked, not entities.
    HitResult hit = minecraft.hitResult;
    // The block the player was looking at is taken as the one whose GUI opened. Entities and
    // misses are not tracked.
    if (!(hit instanceof BlockHitResult blockHit)) {
      clearOpen();
      return;
    }
    // The position is kept after this call, so an immutable copy is stored.
    BlockPos pos = blockHit.getBlockPos().immutable();
    // Block GUIs without a Container block entity are not tracked.
    if (!(minecraft.level.getBlockEntity(pos) instanceof Container)) {
      clearOpen();
      return;
    }
    openDimension = minecraft.level.dimension().identifier().toString();
    openPos = pos;
    openTitle = screen.getTitle().getString();

    if (CraftGoalConfig.get().autoTrackContainers) {
      // This only registers the container. Its contents arrive with the next tick's snapshot.
      track(openDimension, openPos, openTitle);
    }
  }

  public static void onScreenClose(Screen screen) {
    if (screen instanceof AbstractContainerScreen) {
      // Snapshot before clearing, because the snapshot needs openKey().
      snapshotIfTracked();
      clearOpen();
    }
  }

  public static void tick() {
    snapshotIfTracked();
  }

  private static void clearOpen() {
    openDimension = null;
    openPos = null;
    openTitle = "";
  }

  public static boolean hasOpenContainer() {
    return openPos != null && openDimension != null;
  }

  public static BlockPos openPos() {
    return openPos;
  }

  public static String openKey() {
    return hasOpenContainer() ? TrackedContainer.key(openDimension, openPos) : null;
  }

  /** Tracks the currently open container and snapshots it right away. */
  public static TrackedContainer trackCurrent() {
    if (!hasOpenContainer()) return null;
    TrackedContainer container = track(openDimension, openPos, openTitle);
    // Snapshot right away so a new entry does not stay empty until the next tick.
    snapshotIfTracked();
    return container;
  }

  private static TrackedContainer track(String dimension, BlockPos pos, String title) {
    GoalStore store = GoalStore.get();
    String key = TrackedContainer.key(dimension, pos);
    TrackedContainer container = store.containers.get(key);
    if (container == null) {
      container = new TrackedContainer(dimension, pos, title);
      store.containers.put(key, container);
      // The store is marked dirty only when a new entry was created.
      store.markDirty();
    }
    return container;
  }

  /** Untracks the currently open container. Returns true if it actually was tracked. */
  public static boolean untrackCurrent() {
    String key = openKey();
    if (key == null) return false;
    if (GoalStore.get().containers.remove(key) != null) {
      GoalStore.get().markDirty();
      return true;
    }
    return false;
  }

  private static void snapshotIfTracked() {
    String key = openKey();
    if (key == null || GoalStore.isDetached()) return;
    TrackedContainer container = GoalStore.get().containers.get(key);
    if (container == null) return;

    Map<String, Integer> contents = readOpenContainer();
    // null means the container screen is gone, so the last stored contents are kept.
    if (contents == null) return;

    // The whole map is replaced, so items taken out disappear from the record.
    container.contents = contents;
    container.lastSeen = System.currentTimeMillis();
    // Fill in a missing label from the screen title
    if (container.label.isBlank()) container.label = openTitle;
    GoalStore.get().markDirty();
  }

  /**
   * Contents of the currently open container screen (the container part of the menu only, without player inventory)
   * or `null` if no container screen is open.
   */
  public static Map<String, Integer> readOpenContainer() {
    Minecraft minecraft = Minecraft.getInstance();
    if (!(ClientCompat.currentScreen(minecraft) instanceof AbstractContainerScreen<?> screen)) return null;

    AbstractContainerMenu menu = screen.getMenu();
    Map<String, Integer> result = new LinkedHashMap<>();
    for (Slot slot : menu.slots) {
      if (isPlayerSlot(slot)) continue; // Do not count the player's own inventory as a chest
      ItemStack stack = slot.getItem();
      if (stack.isEmpty()) continue;
      String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
      // Stacks of the same item in several slots are summed: 64 + 10 gives 74.
      result.merge(id, stack.getCount(), Integer::sum);
    }
    return result;
  }

  private static boolean isPlayerSlot(Slot slot) {
    return slot.container instanceof Inventory;
  }
}
