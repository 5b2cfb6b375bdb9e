/*
 * Drives the mod's screens through Play, which replays text commands such as key presses, clicks
 * at GUI coordinates and chat commands. It returns what was drawn or printed, so the tests can
 * search that text. Each test starts from the default config with no goals and no remembered
 * storage. It then checks the drawn text as well as the state saved in CraftGoalConfig, GoalStore
 * or config.json.
 */
package com.pellerex.craftgoal.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.GoalStore;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Keys, the HUD, the control panel's tabs and the add-goal screen, on a 427x240 GUI. */
class ScreensTest {
    private static final Play PLAY = new Play();

    @BeforeEach
    void joinWithNoGoals() {
        CraftGoalConfig.resetToDefaults();
        PLAY.run("join", "close", "/craftgoal clear", "/craftgoal storage clear");
    }

    @Test
    void keysOpenThePanelTrackTheHoveredSlotAndToggleTheHudOnceBound() {
        // N opens the control panel, and the click at 30,30 lands on its first tab, the Goals tab
        // with the Add Goal button.
        assertTrue(PLAY.run("key n", "click 30 30", "screen").contains("[Button] \"Add Goal...\""));
        // K tracks the item under the mouse, here a chest slot at 135,57; with no screen open it
        // tracks the selected hotbar slot instead.
        String tracked = PLAY.run("close", "look 10 64 10", "open", "mouse 135 57", "key k", "close");
        assertTrue(tracked.contains("[overlay] Tracking Cobblestone ["), tracked);
        assertTrue(PLAY.run("select 3", "key k").contains("[overlay] Tracking Bundle"));
        // H does nothing until it is bound: hudEnabled stays true, and only after bind toggle_hud
        // h does the same key turn it off.
        PLAY.run("select 0", "key h");
        assertTrue(CraftGoalConfig.get().hudEnabled);
        PLAY.run("bind toggle_hud h", "key h");
        assertFalse(CraftGoalConfig.get().hudEnabled);
        // Pressing H again turns the HUD back on.
        PLAY.run("key h");
    }

    @Test
    void hudDrawsPinnedGoalsAsConfigured() {
        CraftGoalConfig config = CraftGoalConfig.get();
        PLAY.run("/craftgoal add wooden_pickaxe", "/craftgoal add torch", "/craftgoal add stick");
        String hud = PLAY.run("hud");
        assertTrue(hud.contains("fill at 4,4 to"), hud);
        // Lines sit at y = 11 + 17k (11, 28, 62, 96, 130). Header, material and step lines each
        // have their own colour, and material lines change colour with their status.
        assertTrue(hud.contains("text \"1x Wooden Pickaxe  50%\" at 27,11 #FFFFD24A"), hud);
        assertTrue(hud.contains("text \"Oak Log 1/2\" at 27,28 #FFFFFFFF"), hud);
        assertTrue(hud.contains("text \"Craft 2x Stick\" at 27,62 #FF9FB4FF"), hud);
        assertTrue(hud.contains("\"Torch 0/1\" at 27,96 #FFFF7A6E"), hud);
        assertTrue(hud.contains("\"Oak Log 1/1\" at 27,130 #FF63E06B"), hud);
        // F1 is expected to hide the HUD; the next press brings it back.
        assertFalse(PLAY.run("key f1", "hud").contains("Pickaxe"));
        PLAY.run("key f1");
        config.hudMaxLines = 1;
        config.hudShowSteps = false;
        config.hudShowIcons = false;
        config.hudHideCompleted = true;
        config.hudCorner = CraftGoalConfig.Corner.BOTTOM_RIGHT;
        config.hudScale = 200;
        config.hudTextOpacity = 50;
        config.hudBackground = false;
        config.maxRecipeDepth = 1;
        hud = PLAY.run("/craftgoal clear", "/craftgoal add diamond_pickaxe", "hud");
        // hudMaxLines 1 keeps a single line and folds the rest into "+1 more". Its alpha of 0x80
        // is 128 of 255, about the 50% text opacity.
        assertTrue(hud.contains("text \"+1 more\" at 136,184 #80C8C8C8"), hud);
        // maxRecipeDepth 1 is too shallow for a diamond pickaxe's tree, so a truncation note is
        // drawn.
        assertTrue(hud.contains("\"Recipe tree cut short\""), hud);
        // With these options, no icons, steps, background fill or completed lines are drawn.
        assertFalse(hud.contains("item ") || hud.contains("Craft ") || hud.contains("1/1") || hud.contains("fill"), hud);
        config.hudEnabled = false;
        assertFalse(PLAY.run("hud").contains("text"));
    }

    @Test
    void goalsTabAddsPinsRemovesClearsAndScrolls() {
        // After the Goals tab opens, these two clicks are expected to leave newGoalsPinned off and
        // defaultGoalCount at 64.
        PLAY.run("key n", "click 30 30", "click 287 51", "click 273 51");
        assertFalse(CraftGoalConfig.get().newGoalsPinned);
        assertEquals(64, CraftGoalConfig.get().defaultGoalCount);
        assertTrue(PLAY.run("click 20 50", "screen").contains("[screen] Add a Goal"));
        // The goal added from the Add screen takes the default count of 64. The click on its row
        // at 30,110 pins it even though new goals start unpinned.
        PLAY.run("click 90 85", "click 30 110");
        assertTrue(GoalStore.get().goals.getFirst().pinned);
        assertEquals(64, GoalStore.get().goals.getFirst().count);
        // Another plain click and then a shift click on that row leave the goal list empty.
        PLAY.run("click 30 110", "click 30 110 shift");
        assertTrue(GoalStore.get().goals.isEmpty());
        for (String item : new String[] {"stick", "chest", "furnace", "stone", "torch", "coal", "diamond"}) {
            PLAY.run("/craftgoal add " + item);
        }
        // The first goal's row sits at y 105; scrolling down by one brings the second goal, Chest,
        // to that spot.
        assertTrue(PLAY.run("screen").contains("\"1x Stick\" at 38,105"));
        assertTrue(PLAY.run("scroll 30 110 -1", "screen").contains("\"1x Chest\" at 38,105"));
        assertEquals(PLAY.run("/craftgoal list"), PLAY.run("click 30 213", "/craftgoal list")); // below the last row
        // The click at 20,73 clears every goal.
        PLAY.run("click 20 73");
        assertTrue(GoalStore.get().goals.isEmpty());
    }

    @Test
    void overlayTabSavesEveryHudOption() {
        PLAY.run("key n", "click 125 30");
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 3; column++) {
                // Columns are 134 apart from x 15 and clicked 124 in, at x 139, 273 and 407. Rows
                // are 22 apart, from y 51 to 161. Each of the 18 controls is clicked once.
                PLAY.run("click " + (15 + column * 134 + 124) + " " + (51 + row * 22));
            }
        }
        // Escape closes the panel, and the options are then read back from the saved config.json.
        String saved = PLAY.run("key escape") + PLAY.file("config.json");
        for (String option : new String[] {"\"hudEnabled\": false", "\"hudCorner\": \"TOP_RIGHT\"", "\"hudScale\": 200",
                "\"hudMaxLines\": 30", "\"hudBackground\": false", "\"hudBackgroundColor\": \"WHITE\"",
                "\"hudBackgroundOpacity\": 100", "\"hudTextOpacity\": 100", "\"hudTextColor\": \"LIGHT_GRAY\"",
                "\"hudHeaderColor\": \"GOLD\"", "\"hudStatusColors\": false", "\"hudShowIcons\": false",
                "\"hudShowSteps\": false", "\"hudHideCompleted\": true", "\"hudOffsetX\": 200", "\"hudOffsetY\": 200"}) {
            assertTrue(saved.contains(option), option + " in " + saved);
        }
    }

    @Test
    void sourcesTabTogglesCountingAndForgetsStorage() {
        PLAY.run("look 10 64 10", "open", "/craftgoal storage add", "close", "key n", "click 220 30");
        // The remembered chest is listed on the Sources tab with its item total.
        assertTrue(PLAY.run("screen").contains("Chest - 39 items"));
        // Five clicks turn the four counting sources off and automatic container tracking on; the
        // click at 30,110 forgets the remembered chest.
        PLAY.run("click 20 51", "click 154 51", "click 288 51", "click 20 73", "click 154 73", "click 30 110");
        assertTrue(GoalStore.get().containers.isEmpty());
        PLAY.run("key escape");
        String saved = PLAY.file("config.json");
        assertTrue(saved.contains("\"countInventory\": false") && saved.contains("\"countShulkers\": false")
                && saved.contains("\"countOpenContainer\": false") && saved.contains("\"countTrackedStorage\": false")
                && saved.contains("\"autoTrackContainers\": true"), saved);
        // The chest is remembered again, and a click at 288,73 also leaves GoalStore with no
        // containers.
        PLAY.run("look 10 64 10", "open", "/craftgoal storage add", "close", "key n", "click 288 73");
        assertTrue(GoalStore.get().containers.isEmpty());
    }

    @Test
    void generalTabPicksViewerDepthAndLanguageAndResets() {
        // On the General tab, these clicks set the viewer to emi, the depth to 1 and the language
        // to en_us.
        PLAY.run("key n", "click 320 30", "click 20 51", "click 153 51", "click 288 51");
        CraftGoalConfig config = CraftGoalConfig.get();
        assertEquals("emi", config.recipeViewer);
        assertEquals(1, config.maxRecipeDepth);
        assertEquals("en_us", config.language);
        // One more click on the language control moves it to Turkish, and the panel's own text
        // switches at once.
        assertTrue(PLAY.run("click 288 51", "screen").contains("Türkçe"));
        assertTrue(PLAY.run("screen").contains("Bulunan tarif görüntüleyicileri: -"));
        // The click at 20,73 resets the config to its defaults, and these are saved with language
        // auto.
        PLAY.run("click 20 73");
        assertEquals("auto", CraftGoalConfig.get().recipeViewer);
        assertTrue(PLAY.file("config.json").contains("\"language\": \"auto\""));
    }

    @Test
    void addScreenSearchesAndAddsWithTheTypedAmount() {
        PLAY.run("key n", "click 30 30", "click 20 50", "type plank");
        String grid = PLAY.run("screen");
        // The search filters by name: "plank" matches 2 items, with Birch Planks drawn at 84,79.
        assertTrue(grid.contains("2 matching items") && grid.contains("\"Birch Planks\" at 84,79"), grid);
        // Five backspaces erase "plank" before "_log" is typed; the four after the next check
        // erase "_log".
        PLAY.run("key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "type _log");
        grid = PLAY.run("screen");
        assertTrue(grid.contains("2 matching items") && grid.contains("\"Birch Log\" at 84,79"), grid);
        PLAY.run("key backspace", "key backspace", "key backspace", "key backspace", "type coa");
        assertTrue(PLAY.run("screen").contains("minecraft:coal"));
        // 300,35 is expected to focus the amount field; a non-numeric entry gives a count of 1.
        PLAY.run("click 300 35", "type x", "click 90 85");
        assertEquals(1, GoalStore.get().goals.getLast().count);
        PLAY.run("click 20 50", "click 300 35", "key backspace", "type 12", "click 90 85");
        assertEquals(12, GoalStore.get().goals.getLast().count);
        // Adding a goal returns to the Crafting Goals screen.
        assertTrue(PLAY.run("screen").contains("[screen] Crafting Goals"));
        // The click at 200,215 on the Add screen leads back to the panel without adding a goal.
        assertTrue(PLAY.run("click 20 50", "click 200 215", "screen").contains("[Button] \"Add Goal...\""));
    }
}
