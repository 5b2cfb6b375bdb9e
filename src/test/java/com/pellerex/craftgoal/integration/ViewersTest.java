/*
 * Boots a game with emi, rei and jei loaded and checks that each one resolves a torch the recipe
 * book lacks, that the vanilla preference leaves it raw, and that the viewer's recipe screen and
 * the track key work on a hovered item.
 */
package com.pellerex.craftgoal.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.recipe.RecipeIndex;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The torch is not in the recipe book, so only a recipe viewer can resolve it. */
class ViewersTest {
    private static Play play;

    @BeforeAll
    static void start() {
        // Started once in @BeforeAll: all three viewers must be detected at boot and listed after
        // join.
        play = new Play("--mods", "emi,rei,jei");
        assertTrue(play.boot.contains("(3 recipe viewer(s) detected)"), play.boot);
        assertTrue(play.run("join", "/craftgoal viewers").contains("Recipe viewers found: emi, rei, jei"));
    }

    private static void torchResolvesThrough(String viewer) {
        // Set on the live config, so it picks which source answers the next lookup.
        CraftGoalConfig.get().recipeViewer = viewer;
        String hud = play.run("/craftgoal clear", "/craftgoal add torch 4", "tick 10", "hud");
        // Torch resolves through coal and sticks down to oak logs; 4 torches need 1 coal, and no
        // birch line appears.
        assertTrue(hud.contains("\"Coal 1/1\"") && hud.contains("Oak Log"), hud);
        assertFalse(hud.contains("\"Torch 0/4\"") || hud.contains("Birch"), hud);
        var torch = BuiltInRegistries.ITEM.getOptional(Identifier.tryParse("minecraft:torch")).orElseThrow();
        // The first torch recipe must come from the chosen viewer, so its source equals the
        // viewer's name.
        assertEquals(viewer, RecipeIndex.recipesFor(torch).getFirst().source());
    }

    @Test
    void emiRecipes() {
        torchResolvesThrough("emi");
    }

    @Test
    void reiRecipes() {
        torchResolvesThrough("rei");
    }

    @Test
    void jeiRecipes() {
        torchResolvesThrough("jei");
    }

    @Test
    void vanillaPreferenceKeepsTheTorchRaw() {
        CraftGoalConfig.get().recipeViewer = "vanilla";
        String hud = play.run("/craftgoal clear", "/craftgoal add torch 4", "tick 10", "hud");
        // vanilla alone has no torch recipe, so the torch stays a raw material at 0 of 4.
        assertTrue(hud.contains("\"Torch 0/4\""), hud);
    }

    @Test
    void rightClickShowsRecipesAndKTracksTheHoveredItem() {
        CraftGoalConfig.get().recipeViewer = "auto";
        // After key n, right-clicking at 40,108 opens EMI's recipe screen for the torch; pressing
        // k with the mouse over coal at 160,60 tracks coal.
        String out = play.run("/craftgoal clear", "/craftgoal add torch 4", "tick 10", "key n",
                "click 40 108 right", "screen", "mouse 160 60", "key k", "key escape", "/craftgoal list");
        assertTrue(out.contains("[screen] EMI: recipes for Torch"), out);
        assertTrue(out.contains("item minecraft:coal x1 \"Coal\" at 157,57"), out);
        assertTrue(out.contains("[overlay] Tracking Coal"), out);
        // The goal added by k has a count of 1.
        assertTrue(out.contains("1x Coal"), out);
    }
}
