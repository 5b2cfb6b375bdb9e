/*
 * Keeps a snapshot of the player's counted inventory and of every valid goal resolved against it,
 * rebuilt by tick every REFRESH_TICKS calls or at once by refresh. Readers get the last snapshot
 * rather than a fresh count. With no player or level, or while the goal store is detached, the
 * snapshot is emptied.
 */
package com.pellerex.craftgoal.tracker;

import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.inventory.InventoryCounter;
import com.pellerex.craftgoal.inventory.ItemStock;
import com.pellerex.craftgoal.recipe.GoalResolver;
import com.pellerex.craftgoal.recipe.RecipeIndex;
import com.pellerex.craftgoal.recipe.ResolvedGoal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class GoalTracker {

    private static final int REFRESH_TICKS = 10;

    private static int ticksUntilRefresh;
    private static List<ResolvedGoal> resolved = List.of();
    private static ItemStock stock = new ItemStock();

    private GoalTracker() {
    }

    public static void tick() {
        // The counter is decremented before the test, so after a refresh sets it to 10 the tenth
        // following call refreshes again.
        if (--ticksUntilRefresh > 0) {
            return;
        }
        refresh();
    }

    public static void refresh() {
        ticksUntilRefresh = REFRESH_TICKS;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || GoalStore.isDetached()) {
            resolved = List.of();
            stock = new ItemStock();
            return;
        }

        stock = InventoryCounter.count();

        List<ResolvedGoal> updated = new ArrayList<>();
        for (Goal goal : GoalStore.get().goals) {
            if (goal.isValid()) {
                updated.add(GoalResolver.resolve(goal, stock));
            }
        }
        // The copy is immutable, so callers of resolved cannot change the shared snapshot.
        resolved = List.copyOf(updated);
    }

    public static List<ResolvedGoal> resolved() {
        return resolved;
    }

    public static List<ResolvedGoal> pinned() {
        return resolved.stream().filter(entry -> entry.goal().pinned).toList();
    }

    /**
     * Uses the stock from the last refresh, which may be up to REFRESH_TICKS calls old.
     */
    public static ResolvedGoal resolve(Goal goal) {
        return GoalResolver.resolve(goal, stock);
    }

    public static ItemStock stock() {
        return stock;
    }

    public static void invalidate() {
        RecipeIndex.invalidateAll();
        resolved = List.of();
        stock = new ItemStock();
        // A zero counter becomes -1 on the next tick, so that tick rebuilds the snapshot.
        ticksUntilRefresh = 0;
    }
}
