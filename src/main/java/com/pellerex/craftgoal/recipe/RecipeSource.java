package com.pellerex.craftgoal.recipe;

import java.util.List;

import net.minecraft.world.item.Item;

/** Read-only access to a recipe corpus (vanilla, REI, ...). {@link RecipeIndex} consults the
 *  sources in order and uses the first one that returns recipes for an item. */
public interface RecipeSource {
    /** Stable identifier written into {@link RecipeOption#source()}. */
    String name();

    /**
     * RecipeIndex checks this before every recipesFor call and skips the source while it returns
     * false.
     */
    boolean isAvailable();

    /** All known ways to produce {@code item}. */
    List<RecipeOption> recipesFor(Item item);

    /** Drops any cached recipes. */
    default void invalidate() {}
}
