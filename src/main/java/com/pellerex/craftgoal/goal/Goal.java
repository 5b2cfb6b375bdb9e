package com.pellerex.craftgoal.goal;

import com.pellerex.craftgoal.config.CraftGoalConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** One thing the player has asked to craft. */
public class Goal {

    /**
     * Every instance gets a fresh random id. A loaded goal keeps its saved id because Gson
     * overwrites the field after construction.
     */
    public String id = UUID.randomUUID().toString();

    /** Registry id of the target, e.g. <code>minecraft:beacon</code>. */
    public String item = "minecraft:beacon";

    public int count = 1;

    /** Whether the goal is pinned. */
    public boolean pinned = true;

    public long createdAt = System.currentTimeMillis();

    /** Item ids treated as raw materials for this goal. */
    public List<String> rawOverrides = new ArrayList<>();

    /** Output item id to chosen recipe index. */
    public Map<String, Integer> recipeChoice = new LinkedHashMap<>();

    public Goal() {
    }

    /**
     * Count is raised to at least 1. Pinning follows the config here, while the no-arg constructor
     * always pins.
     */
    public Goal(Item item, int count) {
        this.item = BuiltInRegistries.ITEM.getKey(item).toString();
        this.count = Math.max(1, count);
        this.pinned = CraftGoalConfig.get().newGoalsPinned;
    }

    /**
     * Ids that do not parse or are not registered map to AIR, which isValid() reports as invalid.
     */
    public Item itemOrAir() {
        Identifier key = Identifier.tryParse(item);
        if (key == null) {
            return Items.AIR;
        }
        return BuiltInRegistries.ITEM.getOptional(key).orElse(Items.AIR);
    }

    public ItemStack icon() {
        return new ItemStack(itemOrAir());
    }

    /** False if the id no longer resolves to an item or the count is not positive. */
    public boolean isValid() {
        return itemOrAir() != Items.AIR && count > 0;
    }

    public String shortId() {
        // Gives the first 8 characters, which for a UUID is its first group. Shorter ids are
        // returned whole.
        return id.length() >= 8 ? id.substring(0, 8) : id;
    }

    /** Fills in values a damaged or hand-edited save may have left null or out of range. */
    public void sanitise() {
        if (id == null || id.isBlank()) {
            id = UUID.randomUUID().toString();
        }
        if (rawOverrides == null) {
            rawOverrides = new ArrayList<>();
        }
        if (recipeChoice == null) {
            recipeChoice = new LinkedHashMap<>();
        }
        // Zero or negative counts become 1. The item is not checked here; GoalStore drops goals
        // whose item is null.
        count = Math.max(1, count);
    }
}
