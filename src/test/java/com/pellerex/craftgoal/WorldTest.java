/*
 * Drives one booted game through Play actions and chat commands, then reads the printed output,
 * the mod's statics (GoalStore, GoalTracker, RecipeIndex) or the files written under
 * config/craftgoal. Because the game and the mod's statics outlive each test, every test first
 * resets the config, rejoins, closes any open container and clears goals and tracked containers.
 */
package com.pellerex.craftgoal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.recipe.RecipeIndex;
import com.pellerex.craftgoal.recipe.ResolvedGoal;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Goal files, container watching, counting, resolution, recipes, config and language. */
class WorldTest {
    /**
     * Static, so the game boots once for the class and every test shares it.
     */
    private static final Play PLAY = new Play();

    @BeforeEach
    void joinWithNoGoals() {
        // Runs before the rejoin so HUD or storage settings changed by one test do not carry into
        // the next.
        CraftGoalConfig.resetToDefaults();
        // The close ends any container left open by an earlier test; clearing goals and containers
        // makes the goal file start empty.
        PLAY.run("join", "close", "/craftgoal clear", "/craftgoal storage clear");
    }

    @Test
    void goalsAreFlushedEachTickSavedOnLeaveAndSanitisedOnJoin() throws IOException {
        PLAY.run("/craftgoal add chest 2");
        // The file already holds the goal before leave, so goals are written out on a tick and not
        // only when leaving.
        assertTrue(PLAY.file("goals/world_new_world.json").contains("\"item\": \"minecraft:chest\""));
        PLAY.run("leave");
        // Written while detached, so the next join reads this damaged content: a null goal, a
        // negative count, and null overrides and containers.
        Files.writeString(PLAY.gameDir.resolve("config/craftgoal/goals/world_new_world.json"),
                "{\"goals\": [null, {\"item\": \"minecraft:stick\", \"count\": -3, \"rawOverrides\": null}], \"containers\": null}");
        // The null entry is dropped and the count of -3 is raised to 1, so one stick is listed;
        // tick 10 gives the tracker time to count it.
        assertTrue(PLAY.run("join", "tick 10", "/craftgoal list").contains("1x Stick 100%"));
    }

    @Test
    void openContainersAreWatchedSnapshotAndCounted() {
        PLAY.run("/craftgoal add furnace");
        // Looking at 10 64 10 and opening puts that chest's contents into the count while it stays
        // open.
        assertTrue(PLAY.run("look 10 64 10", "open", "tick 10", "/craftgoal list").contains("1x Furnace 100%"));
        // The chest is not tracked yet, so after closing its contents stop counting and progress
        // falls.
        assertTrue(PLAY.run("close", "tick 10", "/craftgoal list").contains("1x Furnace 38%"));
        // With auto tracking on, opening the chest makes it a tracked container whose snapshot
        // follows later changes.
        PLAY.run("/craftgoal storage auto", "open");
        ChestBlockEntity chest = (ChestBlockEntity) Minecraft.getInstance().level.getBlockEntity(new BlockPos(10, 64, 10));
        // Emptying slot 0 on the block entity itself, then ticking, checks that the snapshot is
        // refreshed while the chest is open.
        chest.setItem(0, ItemStack.EMPTY);
        PLAY.run("tick");
        // After slot 0 is emptied the snapshot holds two item counts, 5 and 2.
        assertEquals(List.of(5, 2), List.copyOf(GoalStore.get().containers.values().iterator().next().contents.values()));
        chest.setItem(1, ItemStack.EMPTY);
        // Slot 1 is emptied just before close and the listing then shows 2 items, so the snapshot
        // taken at close is the one kept.
        PLAY.run("close");
        assertTrue(PLAY.run("/craftgoal storage list").contains("Chest - 2 items"));
    }

    @Test
    void inventoryCountsShulkerAndBundleContents() {
        // Counts include items held in shulker boxes and bundles in the inventory; 60% of a 5-coal
        // goal means three coal are counted.
        assertTrue(PLAY.run("/craftgoal add coal 5", "/craftgoal add raw_iron 2", "/craftgoal list")
                .contains("5x Coal 60%"));
        // 50% of a 2 raw iron goal means one is counted.
        assertTrue(PLAY.run("/craftgoal list").contains("2x Raw Iron 50%"));
    }

    @Test
    void goalsResolveToMaterialsAndStepsDeepestFirst() {
        PLAY.run("/craftgoal add netherite_pickaxe");
        // The pickaxe is the only goal, so it is the first resolved one.
        ResolvedGoal resolved = GoalTracker.resolved().getFirst();
        // Materials are the leaves of the recipe tree with required, held and missing counts, e.g.
        // 3 diamonds required, 2 held, 1 missing.
        assertEquals("[Diamond 3/2 missing 1, Netherite Ingot 1/0 missing 1, Netherite Upgrade 1/0 missing 1, Oak Log 1/1 missing 0]",
                resolved.materials().stream().map(m -> new ItemStack(m.item()).getHoverName().getString()
                        + " " + m.required() + "/" + m.have() + " missing " + m.missing()).toList().toString());
        // Steps are ordered deepest first: planks at depth 3 feed sticks at 2, then the diamond
        // pickaxe at 1 and the goal itself at 0.
        assertEquals("[Oak Planks 2 at 3, Stick 2 at 2, Diamond Pickaxe 1 at 1, Netherite Pickaxe 1 at 0]",
                resolved.steps().stream().map(s -> new ItemStack(s.item()).getHoverName().getString()
                        + " " + s.amount() + " at " + s.depth()).toList().toString());
    }

    @Test
    void vanillaRecipesComeFromTheRecipeBook() {
        // hud prints the HUD lines; the default recipe book has no torch recipe, so the torch
        // itself is a raw material at 0 of 1.
        assertTrue(PLAY.run("/craftgoal add torch", "hud").contains("\"Torch 0/1\""));
        // 6 slabs take one craft from 3 stone, each stone smelted from cobblestone, so 3
        // cobblestone are required and 3 are held.
        assertTrue(PLAY.run("/craftgoal add stone_slab 6", "hud").contains("\"Cobblestone 3/3\""));
        // Stone slab has two recipes, one crafted and one from the stonecutter.
        assertEquals(2, RecipeIndex.recipesFor(BuiltInRegistries.ITEM
                .getOptional(Identifier.tryParse("minecraft:stone_slab")).orElseThrow()).size());
    }

    @Test
    void configIsSavedAndResetToDefaults() {
        // Both commands move settings away from their defaults and save the file.
        PLAY.run("/craftgoal hud", "/craftgoal storage auto");
        String saved = PLAY.file("config.json");
        assertTrue(saved.contains("\"hudEnabled\": false") && saved.contains("\"autoTrackContainers\": true"), saved);
        // Resetting also writes the file, so the defaults are on disk afterwards.
        CraftGoalConfig.resetToDefaults();
        assertTrue(PLAY.file("config.json").contains("\"hudEnabled\": true"));
    }

    @Test
    void overlayLanguageOverridesTheGamesOwn() {
        // An explicit overlay language replaces the game's text; AUTO goes back to the game's own
        // language, English here.
        CraftGoalConfig.get().setLanguage(CraftGoalText.Language.TURKISH);
        assertTrue(PLAY.run("/craftgoal list").contains("Henüz hedef yok"));
        CraftGoalConfig.get().setLanguage(CraftGoalText.Language.AUTO);
        assertTrue(PLAY.run("/craftgoal list").contains("No goals yet"));
    }
}
