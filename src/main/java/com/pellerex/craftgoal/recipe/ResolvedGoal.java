package com.pellerex.craftgoal.recipe;

import com.pellerex.craftgoal.goal.Goal;

import java.util.List;

import net.minecraft.world.item.Item;

/**
 * truncated means a pass hit the depth or node limit, so some raw materials may stand in for items
 * that are still craftable.
 */
public record ResolvedGoal(
        Goal goal,
        List<Material> materials,
        List<Step> steps,
        boolean truncated
) {
    /** One raw material: how many the goal needs, how many the player owns, how many remain. */
    public record Material(Item item, int required, int have, int missing) {
        public float progress() {
            // Capped at 1 because have can exceed required; a requirement of 0 or less counts as
            // done.
            return required <= 0 ? 1F : Math.min(1F, (float) have / required);
        }

        public boolean isComplete() {
            return missing <= 0;
        }
    }

    /** One operation in the crafting sequence. {@code depth} is the distance from the goal item
     * (the goal is 0), and consumers order by it descending to follow the chain bottom up:
     * craft the deepest intermediates first, the goal last. */
    public record Step(Item item, int amount, int depth) {
    }

    public int totalRequired() {
        int sum = 0;
        for (Material m : materials) sum += m.required();
        return sum;
    }

    public int totalHave() {
        int sum = 0;
        // Clamped so that a surplus of one material cannot make up for a shortfall in another:
        // needing 4 and having 10 counts as 4.
        for (Material m : materials) sum += Math.min(m.have(), m.required());
        return sum;
    }

    public int totalMissing() {
        int sum = 0;
        for (Material m : materials) sum += m.missing();
        return sum;
    }

    public boolean isComplete() {
        return totalMissing() <= 0;
    }

    public float progress() {
        int required = totalRequired();
        // No cap is needed here, because the clamping above keeps totalHave at or below the total
        // required.
        return required <= 0 ? 1F : (float) totalHave() / required;
    }
}
