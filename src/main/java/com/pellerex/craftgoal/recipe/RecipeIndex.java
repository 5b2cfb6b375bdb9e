package com.pellerex.craftgoal.recipe;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.integration.RecipeViewers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.Item;

/** Front door for recipe lookups. Attached recipe viewers are consulted first and the vanilla
 *  source last; the first available source that returns recipes wins. Preference selects the
 *  viewers: "vanilla" skips them all, "auto" uses every viewer, and a viewer's name uses only
 *  that viewer. */
public final class RecipeIndex {
    /**
     * A single shared instance, so its cache survives across lookups until invalidateAll.
     */
    private static final VanillaRecipeSource VANILLA = new VanillaRecipeSource();

    private RecipeIndex() {}

    public static List<RecipeOption> recipesFor(Item item) {
        for (RecipeSource source : orderedSources()) {
            // Availability is checked on every call, so a viewer that becomes unavailable is
            // simply skipped.
            if (!source.isAvailable()) continue;
            List<RecipeOption> options = source.recipesFor(item);
            // Results are not merged; the first source with any recipe supplies every option for
            // the item.
            if (!options.isEmpty()) return options;
        }
        return List.of();
    }

    /** Sources to consult, in order. Vanilla is always present; a viewer, when not excluded by
     *  preference, is consulted ahead of it. */
    public static List<RecipeSource> orderedSources() {
        // Compared case-insensitively. A name matching no viewer leaves vanilla as the only
        // source.
        String preference = CraftGoalConfig.get().recipeViewer.toLowerCase(Locale.ROOT);
        List<RecipeSource> sources = new ArrayList<>();
        if (!"vanilla".equals(preference)) {
            for (RecipeSource viewer : RecipeViewers.sources()) {
                if ("auto".equals(preference) || viewer.name().equals(preference)) sources.add(viewer);
            }
        }
        // Always last, so vanilla recipes serve as the fallback.
        sources.add(VANILLA);
        return sources;
    }

    public static void invalidateAll() {
        VANILLA.invalidate();
        RecipeViewers.sources().forEach(RecipeSource::invalidate);
    }
}
