/*
 * Types each /craftgoal subcommand as chat on one shared game and checks the chat lines, error
 * lines, screen titles and tab suggestions it prints. Each test rejoins with no goals and no
 * tracked containers. Goal ids are generated, so tests read them back from GoalStore and then pass
 * them whole or as prefixes to later commands.
 */
package com.pellerex.craftgoal.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.goal.GoalStore;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /craftgoal commands as a player types them. */
class CraftGoalCommandTest {
    /**
     * One game for the whole class, so goals and containers persist across tests unless cleared in
     * joinWithNoGoals.
     */
    private static final Play PLAY = new Play();

    @BeforeEach
    void joinWithNoGoals() {
        PLAY.run("join", "close", "/craftgoal clear", "/craftgoal storage clear");
    }

    /**
     * Short id of the goal added last, the form the commands accept and list.
     */
    private static String goalId() {
        return GoalStore.get().goals.getLast().shortId();
    }

    @Test
    void openOpensThePanel() {
        // A bare /craftgoal opens the panel; the screen action prints the title of the open
        // screen.
        assertTrue(PLAY.run("/craftgoal", "screen").contains("[screen] Crafting Goals"));
    }

    @Test
    void addTracksAnItemAndRejectsAnUnknownOne() {
        // A namespaced id is accepted, and the reply ends with the new goal's bracketed id.
        assertTrue(PLAY.run("/craftgoal add minecraft:stick 3").contains("[chat] Added goal: 3x Stick ["));
        // An id without a namespace is read as minecraft:, so the error names
        // minecraft:nosuchitem.
        assertTrue(PLAY.run("/craftgoal add nosuchitem").contains("[chat] [error] Unknown item: minecraft:nosuchitem"));
        // A count of 0 fails the argument's minimum of 1 before the command runs.
        assertTrue(PLAY.run("/craftgoal add stick 0").contains("[error] Integer must not be less than 1"));
        // Only the stick goal exists; both rejected adds left nothing behind.
        assertTrue(PLAY.run("/craftgoal list").contains("3x Stick"));
    }

    @Test
    void handTracksTheHeldItemAndRejectsAnEmptyHand() {
        // Hotbar slot 1 holds cobblestone in this world, and the optional count sets the goal
        // count.
        assertTrue(PLAY.run("select 1", "/craftgoal hand 5").contains("Added goal: 5x Cobblestone"));
        // Slot 8 is empty, so hand refuses; slot 0 is selected again so later tests on the shared
        // game start from it.
        assertTrue(PLAY.run("select 8", "/craftgoal hand").contains("[error] You are not holding an item"));
        PLAY.run("select 0");
    }

    @Test
    void listShowsIdCountNamePercentAndUnpinnedMark() {
        assertTrue(PLAY.run("/craftgoal list").contains("[chat] No goals yet"));
        PLAY.run("/craftgoal add wooden_pickaxe 2");
        String id = goalId();
        // A list line shows the bracketed id, count, name and percentage.
        assertTrue(PLAY.run("/craftgoal list").contains("[chat] [" + id + "] 2x Wooden Pickaxe 50%"));
        // An unpinned goal is still listed, marked at the end of its line.
        assertTrue(PLAY.run("/craftgoal unpin " + id, "/craftgoal list").contains("50% (unpinned)"));
    }

    @Test
    void removeFindsAGoalByIdPrefix() {
        PLAY.run("/craftgoal add stick");
        String id = goalId();
        // The first three characters of the id are enough to find the goal.
        assertTrue(PLAY.run("/craftgoal remove " + id.substring(0, 3)).contains("[chat] Removed goal: Stick"));
        // Once removed, even the full id finds nothing.
        assertTrue(PLAY.run("/craftgoal remove " + id).contains("[error] No goal with id " + id));
    }

    @Test
    void pinAndUnpin() {
        PLAY.run("/craftgoal add stick");
        String id = goalId();
        assertTrue(PLAY.run("/craftgoal unpin " + id).contains("Unpinned: Stick"));
        // The stored goal's pinned flag follows the command.
        assertFalse(GoalStore.get().goals.getLast().pinned);
        assertTrue(PLAY.run("/craftgoal pin " + id).contains("Pinned: Stick"));
        assertTrue(GoalStore.get().goals.getLast().pinned);
    }

    @Test
    void clearDropsEveryGoal() {
        PLAY.run("/craftgoal add stick", "/craftgoal add chest");
        // The reply counts the goals dropped, two here.
        assertTrue(PLAY.run("/craftgoal clear").contains("Cleared 2 goals"));
        assertTrue(GoalStore.get().goals.isEmpty());
    }

    @Test
    void rawTogglesAnOverrideAndTheResolutionFollows() {
        PLAY.run("/craftgoal add wooden_pickaxe");
        String id = goalId();
        // Marks stick as raw for this goal only; the next toggle shows the id works with or
        // without the namespace.
        assertTrue(PLAY.run("/craftgoal raw " + id + " minecraft:stick").contains("minecraft:stick now counts as a raw material"));
        // As a raw material the sticks appear in the HUD as 0 held of 2 instead of being resolved
        // to planks.
        assertTrue(PLAY.run("hud").contains("\"Stick 0/2\""));
        assertTrue(PLAY.run("/craftgoal raw " + id + " stick").contains("no longer counts as a raw material"));
        // Toggling back resolves the sticks again, so that HUD line is gone.
        assertFalse(PLAY.run("hud").contains("\"Stick 0/2\""));
        assertTrue(PLAY.run("/craftgoal raw " + id + " nosuchitem").contains("[error] Unknown item"));
    }

    @Test
    void recipeCyclesToTheNextRecipe() {
        PLAY.run("/craftgoal add wooden_pickaxe");
        String id = goalId();
        // Stick has two recipes, so switching moves from the first to the second, the bamboo one,
        // and reports its position and id.
        assertTrue(PLAY.run("/craftgoal recipe " + id + " minecraft:stick")
                .contains("Switched Stick to recipe 2/2 (minecraft:stick_from_bamboo_item)"));
        // With the bamboo recipe chosen, bamboo appears in the HUD at 0 of 4.
        assertTrue(PLAY.run("hud").contains("\"Bamboo 0/4\""));
        // Chest has a single recipe, so there is nothing to cycle to.
        assertTrue(PLAY.run("/craftgoal recipe " + id + " chest").contains("[error] No alternative recipes for minecraft:chest"));
    }

    @Test
    void storageCommandsWorkOnTheOpenContainer() {
        // With no container open, storage add refuses.
        assertTrue(PLAY.run("/craftgoal storage add").contains("[error] No storage container is open"));
        assertTrue(PLAY.run("look 10 64 10", "open", "/craftgoal storage add")
                .contains("Tracking container at 10, 64, 10 (39 items)"));
        assertTrue(PLAY.run("close", "/craftgoal storage list").contains("[chat] 10, 64, 10 Chest - 39 items"));
        // remove acts on the container that is open, so the chest is opened again first.
        assertTrue(PLAY.run("open", "/craftgoal storage remove").contains("Stopped tracking this container"));
        assertTrue(PLAY.run("/craftgoal storage list").contains("No tracked containers"));
        PLAY.run("/craftgoal storage add");
        // The reply counts the containers forgotten, one here.
        assertTrue(PLAY.run("/craftgoal storage clear").contains("Forgot 1 tracked containers"));
        // auto toggles: two calls turn it on and then off, leaving the default for later tests.
        assertTrue(PLAY.run("/craftgoal storage auto").contains("Automatic container tracking on"));
        assertTrue(PLAY.run("/craftgoal storage auto").contains("Automatic container tracking off"));
    }

    @Test
    void hudTogglesAndViewersNamesNone() {
        assertTrue(PLAY.run("/craftgoal hud").contains("Goal HUD hidden"));
        assertTrue(PLAY.run("/craftgoal hud").contains("Goal HUD shown"));
        // This game started without viewer mods, so the list shows -.
        assertTrue(PLAY.run("/craftgoal viewers").contains("[chat] Recipe viewers found: -"));
    }

    @Test
    void tabCompletesItemIdsAndGoalIds() {
        // Item ids matching the typed prefix are suggested in order.
        assertTrue(PLAY.run("suggest /craftgoal add st").contains("[suggest] minecraft:stick  minecraft:stone  minecraft:stone_slab"));
        PLAY.run("/craftgoal add stick");
        String id = goalId();
        // Goal ids are offered after pin.
        assertTrue(PLAY.run("suggest /craftgoal pin ").contains("[suggest] " + id));
        // The second argument of raw completes item ids.
        assertTrue(PLAY.run("suggest /craftgoal raw " + id + " minecraft:iron_b").contains("[suggest] minecraft:iron_block"));
        // recipe completes a prefix without a namespace to the minecraft id.
        assertTrue(PLAY.run("suggest /craftgoal recipe " + id + " torc").contains("[suggest] minecraft:torch"));
        // Subcommand names complete too.
        assertTrue(PLAY.run("suggest /craftgoal st").contains("[suggest] storage"));
    }
}
