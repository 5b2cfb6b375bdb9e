package com.pellerex.craftgoal;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the mod id and the shared logger of Crafting Goal Tracker.
 */
public final class CraftGoal {

    public static final String MOD_ID = "craftgoal";

    public static final Logger LOGGER = LoggerFactory.getLogger("Crafting Goal Tracker");

    private CraftGoal() {
    }

    /** Creates a mod-namespaced identifier. */
    public static Identifier id(String path) {
        // The path must be a valid identifier path; for example id("goals") gives craftgoal:goals.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
