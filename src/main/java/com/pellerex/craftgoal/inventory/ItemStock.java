package com.pellerex.craftgoal.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/** A mutable count of items keyed by {@link Item}. Built from the player inventory and consumed
 *  by the resolver as it walks crafting steps, so {@code take} is destructive on a copy. */
public class ItemStock {
    private final Map<Item, Integer> counts = new HashMap<>();

    public void add(Item item, int amount) {
        // Non-positive amounts are ignored, so every stored count is positive.
        if (amount <= 0) return;
        counts.merge(item, amount, Integer::sum);
    }

    public int get(Item item) {
        return counts.getOrDefault(item, 0);
    }

    /** Removes up to {@code amount} and returns how many were actually taken. */
    public int take(Item item, int amount) {
        if (amount <= 0) return 0;
        int available = get(item);
        int taken = Math.min(available, amount);
        if (taken > 0) counts.put(item, available - taken);
        // Drops the entry once it is spent, so asMap and isEmpty only ever see positive counts.
        // For example, holding 5 and taking 8 returns 5 and removes the entry.
        counts.remove(item, 0);
        return taken;
    }

    public Map<Item, Integer> asMap() {
        // A read-only view of the live map; later add and take calls show through it.
        return Collections.unmodifiableMap(counts);
    }

    public ItemStock copy() {
        ItemStock out = new ItemStock();
        out.counts.putAll(counts);
        return out;
    }

    public boolean isEmpty() {
        return counts.isEmpty();
    }
}
