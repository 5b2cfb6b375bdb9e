package com.pellerex.craftgoal.recipe;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

/** One way to craft an output item: a batch size and the ingredient demand for that batch. An
 *  ingredient slot may accept several items (a tag or ingredient alternatives), which the
 *  resolver collapses to the variant the player can already supply, or failing that a raw one. */
public record RecipeOption(String id, String source, Item output, int outputCount, List<Input> inputs) {

    /** Cheaper = fewer items consumed per output, ties broken by fewer block inputs then id. */
    public static final Comparator<RecipeOption> BY_COST = Comparator
            .comparingInt(RecipeOption::weight)
            .thenComparingInt(RecipeOption::blockInputs)
            .thenComparing(RecipeOption::id);

    /** The alternative items for one ingredient slot and how many are needed. */
    public record Input(List<Item> candidates, int count) {
        public boolean isEmpty() {
            // Such an input demands nothing; the resolver skips it when expanding and when
            // checking loops.
            return candidates.isEmpty() || count <= 0;
        }
    }

    /** How many inputs have a placeable block as their first alternative; fewer ranks cheaper. */
    public int blockInputs() {
        int blocks = 0;
        for (Input input : inputs) {
            // Only the first alternative is checked; it need not be the one the resolver finally
            // picks.
            if (!input.candidates().isEmpty() && input.candidates().getFirst() instanceof BlockItem) {
                blocks++;
            }
        }
        return blocks;
    }

    /** Inputs consumed per output, scaled by 16, so differing output counts compare fairly. */
    public int weight() {
        int total = 0;
        for (Input input : inputs) total += input.count();
        // Example: 9 inputs for 1 output gives 144; 4 for 4 gives 16; 1 for 3 truncates to 5.
        // max(1, …) avoids dividing by zero.
        return total * 16 / Math.max(1, outputCount);
    }
}
