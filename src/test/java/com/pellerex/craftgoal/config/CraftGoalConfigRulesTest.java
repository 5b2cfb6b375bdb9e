/*
 * Writes a config file full of nulls and out-of-range values into a fresh game dir, boots a game
 * over it and checks what was loaded. Nulls and unknown names fall back to defaults, numbers are
 * clamped into their ranges and sound values are kept. The boot has to happen in @BeforeAll,
 * before any test, because the config is read only on first use.
 */
package com.pellerex.craftgoal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig.Corner;
import com.pellerex.craftgoal.config.CraftGoalConfig.Palette;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The config is read once, at first use: the file is in place before the game boots. */
class CraftGoalConfigRulesTest {
    @BeforeAll
    static void bootOverThePreparedFile() {
        // The Play is not kept; booting is enough to make the mod read this file.
        new Play("--gameDir", gameDirWith("""
            {"hudCorner": "MIDDLE", "hudOffsetX": 7, "alwaysRaw": null, "recipeViewer": null, "language": null,
             "hudBackgroundColor": null, "hudTextColor": "PURPLE", "hudHeaderColor": null, "hudMaxLines": 0,
             "maxRecipeDepth": 999, "hudScale": 10, "hudBackgroundOpacity": -5, "hudTextOpacity": 500,
             "defaultGoalCount": -2, "countShulkers": false}"""));
    }

    /** A game dir holding this config file (no game booted: this class boots in {@code @BeforeAll}). */
    static String gameDirWith(String config) {
        try {
            // Each call makes its own temp dir, so the classes that use it never share a config
            // file.
            Path dir = Files.createTempDirectory("craftgoal");
            Files.createDirectories(dir.resolve("config/craftgoal"));
            Files.writeString(dir.resolve("config/craftgoal/config.json"), config);
            return dir.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void outOfRangeAndNullValuesAreSanitised() {
        CraftGoalConfig config = CraftGoalConfig.get();
        // An unknown corner or colour name and a null both fall back to the default.
        assertEquals(List.of(Corner.TOP_LEFT, Palette.BLACK, Palette.WHITE, Palette.YELLOW),
                List.of(config.hudCorner, config.hudBackgroundColor, config.hudTextColor, config.hudHeaderColor));
        assertEquals(List.of(List.of(), "auto", "auto"), List.of(config.alwaysRaw, config.recipeViewer, config.language));
        // Each number is clamped into its range, e.g. hudMaxLines 0 rises to 1, maxRecipeDepth 999
        // drops to 64, hudScale 10 rises to 50, opacities -5 and 500 become 0 and 100, and
        // defaultGoalCount -2 becomes 1.
        assertEquals(List.of(1, 64, 50, 0, 100, 1), List.of(config.hudMaxLines, config.maxRecipeDepth, config.hudScale,
                config.hudBackgroundOpacity, config.hudTextOpacity, config.defaultGoalCount));
        assertEquals(List.of(7, false), List.of(config.hudOffsetX, config.countShulkers)); // sound values kept
    }
}
