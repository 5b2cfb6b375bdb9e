/*
 * Boots into the world described by same_name.json and checks that a goal saved on leave lands in
 * a file named after the world's save folder rather than its display name.
 */
package com.pellerex.craftgoal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class SameNameWorldTest {
    @Test
    void goalsOfAWorldAreKeptUnderItsSaveFolderNotItsName() {
        Play play = new Play("--world", "src/test/resources/same_name.json");
        play.run("join", "/craftgoal add stick 2", "leave");
        // The save folder's suffix decides the file name, so no plain world_new_world.json may
        // appear.
        assertTrue(play.file("goals/world_new_world__1_.json").contains("\"item\": \"minecraft:stick\""));
        assertFalse(Files.exists(play.gameDir.resolve("config/craftgoal/goals/world_new_world.json")));
    }
}
