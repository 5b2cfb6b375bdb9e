package com.pellerex.craftgoal.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the counter adds up from the default world: inventory (a shulker box with a bundle inside,
 *  a bundle), the chest at 10 64 10 (32 cobblestone; 3 more carried), per the Sources settings. */
class InventoryCounterRulesTest {
    static final Play PLAY = new Play();
    static final CraftGoalConfig CONFIG = CraftGoalConfig.get();

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(id)).orElseThrow();
    }

    /** Counts {@code id} with the Sources settings named in {@code off} turned off. */
    static int count(String id, String off) {
        // Each source stays on unless named. The finally turns all four back on so other tests
        // count fully.
        CONFIG.countInventory = !off.contains("inventory");
        CONFIG.countShulkers = !off.contains("shulkers");
        CONFIG.countOpenContainer = !off.contains("open");
        CONFIG.countTrackedStorage = !off.contains("tracked");
        try {
            return InventoryCounter.count().get(item(id));
        } finally {
            CONFIG.countInventory = CONFIG.countShulkers = CONFIG.countOpenContainer = CONFIG.countTrackedStorage = true;
        }
    }

    @BeforeEach
    void inTheWorldWithNothingRemembered() {
        PLAY.run("join", "close", "/craftgoal storage clear");
    }

    @Test
    void boxAndBundleContentsAreCountedFourLevelsDown() {
        // A bundle in slot 8 holding 1 stick and a bundle holding 2 sticks and a bundle ... 16 sticks five levels down.
        ItemStack chain = null;
        // Built from the inside out: level 5 holds 16 sticks, and each outer bundle wraps the
        // previous one.
        for (int level = 5; level >= 1; level--) {
            List<ItemStack> contents = new ArrayList<>(List.of(new ItemStack(item("stick"), 1 << (level - 1))));
            if (chain != null) contents.add(chain);
            chain = new ItemStack(item("bundle"));
            chain.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(contents));
        }
        Minecraft.getInstance().player.getInventory().setItem(8, chain);
        // 1+2+4+8 = 15, from levels one to four; the 16 sticks five levels down are not counted.
        assertEquals(1 + 2 + 4 + 8, count("stick", ""));
        assertEquals(2, count("diamond", "")); // in the shulker box
        assertEquals(1, count("raw_iron", "")); // in the bundle in the shulker box
        assertEquals(3, count("coal", ""));
        // Turning shulkers off also hides bundle contents, so the sticks, all inside bundles,
        // count 0.
        assertEquals(0, count("diamond", "shulkers") + count("coal", "shulkers") + count("stick", "shulkers"));
        // The box itself still counts as an item.
        assertEquals(1, count("shulker_box", "shulkers"));
    }

    @Test
    void eachSourceCountsOnlyWhenOnAndTheOpenChestOnce() {
        PLAY.run("look 10 64 10", "open");
        // 3 carried plus 32 in the open chest.
        assertEquals(3 + 32, count("cobblestone", ""));
        assertEquals(3, count("cobblestone", "open"));
        assertEquals(32, count("cobblestone", "inventory"));
        PLAY.run("/craftgoal storage add");
        // Open and tracked, the chest still counts once, with either of those sources on.
        assertEquals(3 + 32, count("cobblestone", "")); // open and remembered: once
        assertEquals(3 + 32, count("cobblestone", "open"));
        assertEquals(3 + 32, count("cobblestone", "tracked"));
        // With both off, only the 3 carried remain.
        assertEquals(3, count("cobblestone", "open tracked"));
        PLAY.run("close");
        assertEquals(3 + 32, count("cobblestone", ""));
        // Closed, the chest counts only through tracked storage.
        assertEquals(3, count("cobblestone", "tracked"));
    }
}
