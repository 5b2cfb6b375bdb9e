/*
 * Checks CraftGoalText's language override: a chosen language formats the mod's keys with their
 * arguments. Keys it lacks, and AUTO, fall back to the game's translation.
 */
package com.pellerex.craftgoal.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftGoalTextRulesTest {
    static final Play PLAY = new Play();
    static final CraftGoalConfig CONFIG = CraftGoalConfig.get();
    static final ItemStack STICK = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.tryParse("minecraft:stick")).orElseThrow());

    /**
     * The config is shared, so the language goes back to AUTO after each test, and one test's
     * choice cannot reach the next.
     */
    @AfterEach
    void backToAuto() {
        CONFIG.setLanguage(CraftGoalText.Language.AUTO);
    }

    @Test
    void anOverrideLanguageFillsItsPatternsArguments() {
        // byKey is given the upper-case key and still selects Turkish.
        CONFIG.setLanguage(CraftGoalText.Language.byKey("TR_TR"));
        assertEquals("Hedef eklendi: 3x Stick [ab12]",
                CraftGoalText.of("command.craftgoal.added", 3, STICK.getHoverName(), "ab12").getString());
    }

    @Test
    void aKeyTheOverrideLacksAndAutoUseTheGamesTranslation() {
        CONFIG.setLanguage(CraftGoalText.Language.TURKISH);
        // The Turkish table has no entry for the item key, so the game's English name comes
        // through.
        assertEquals("Stick", CraftGoalText.of("item.minecraft.stick").getString());
        CONFIG.setLanguage(CraftGoalText.Language.AUTO);
        assertEquals("Added goal: 3x Stick [ab12]",
                CraftGoalText.of("command.craftgoal.added", 3, STICK.getHoverName(), "ab12").getString());
    }
}
