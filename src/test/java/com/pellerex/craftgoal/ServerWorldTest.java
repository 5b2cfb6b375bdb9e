/*
 * On a multiplayer world from server.json, a goal saved on leave lands in a file named from the
 * server address and port.
 */
package com.pellerex.craftgoal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerWorldTest {
    @Test
    void goalsOnAServerAreKeptUnderItsAddress() {
        Play play = new Play("--world", "src/test/resources/server.json");
        play.run("join", "/craftgoal add stick 2", "leave");
        assertTrue(play.file("goals/server_play.example.net_25565.json").contains("\"item\": \"minecraft:stick\""));
    }
}
