/*
 * Boots a game with no viewer mods and checks that the mod announces itself, detecting zero recipe
 * viewers, and answers an empty goal list.
 */
package com.pellerex.craftgoal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void hostLoadsTheModThroughItsMetadata() {
        Play play = new Play();
        assertTrue(play.boot.contains("Crafting Goal Tracker ready (0 recipe viewer(s) detected)"), play.boot);
        assertTrue(play.run("join", "/craftgoal list").contains("No goals yet"));
    }
}
