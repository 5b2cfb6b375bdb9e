/*
 * Boots over a truncated config file and checks that the mod falls back to a default config,
 * comparing the loaded config with a freshly constructed one through their Gson JSON.
 */
package com.pellerex.craftgoal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.pellerex.craftgoal.Play;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** A JVM of its own: the config is read once, at first use. */
class UnreadableConfigRulesTest {
    static final Play PLAY = new Play("--gameDir", CraftGoalConfigRulesTest.gameDirWith("{\"hudScale\": 80, \"hudCorner\": "));

    @Test
    void anUnreadableFileFallsBackToDefaults() throws IOException {
        // Resolved through the loader's config dir, so the check reads the same file the mod was
        // given.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("craftgoal/config.json");
        assertTrue(Files.readString(file).startsWith("{\"hudScale\": 80")); // the file the mod reads
        assertEquals(new Gson().toJson(new CraftGoalConfig()), new Gson().toJson(CraftGoalConfig.get()));
    }
}
