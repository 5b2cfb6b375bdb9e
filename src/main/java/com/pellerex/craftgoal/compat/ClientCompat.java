/*
 * Finds, once for each lookup, where the open screen and the hidden-HUD flag live on the running
 * client, and reads them through reflection. Each public getter resolves on its first call: it
 * tries a method or field reached through the gui object, then falls back to a field on Minecraft
 * or its options, and otherwise marks the lookup unavailable. The chosen strategy and its members
 * are kept in static fields and reused by later calls. Any failure while reading yields null or
 * false instead of an exception.
 */
package com.pellerex.craftgoal.compat;

import com.pellerex.craftgoal.CraftGoal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Reads client state whose location differs between Minecraft versions.
 *
 * <p>The reflection is resolved once, lazily, and degrades to a no-op rather than a crash when the
 * member is not there.
 */
public final class ClientCompat {
    /**
     * UNRESOLVED means the lookup has not been tried yet; UNAVAILABLE stays set, so a failed
     * lookup is not tried again.
     */
    private enum Strategy { UNRESOLVED, MODERN, LEGACY, UNAVAILABLE }

    private static Strategy screenStrategy = Strategy.UNRESOLVED;
    private static Method guiScreen;          // modern: Gui.screen()
    private static Field minecraftScreen;     // legacy: Minecraft.screen

    private static Strategy hiddenStrategy = Strategy.UNRESOLVED;
    private static Method hudIsHidden;        // modern: guiHud.isHidden()
    private static Field guiHud;              // modern: Gui.hud
    private static Field optionsHideGui;      // legacy: Options.hideGui

    private ClientCompat() {}

    /** The screen the player currently has open, regardless of API generation. */
    public static Screen currentScreen(Minecraft minecraft) {
        // Resolution sets the strategy to MODERN, LEGACY or UNAVAILABLE, so this branch runs only
        // on the first call.
        if (screenStrategy == Strategy.UNRESOLVED) {
            resolveScreen(minecraft);
        }
        try {
            return switch (screenStrategy) {
                case MODERN -> (Screen) guiScreen.invoke(minecraft.gui);
                case LEGACY -> (Screen) minecraftScreen.get(minecraft);
                // Reached only when resolution found neither member.
                default -> null;
            };
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void resolveScreen(Minecraft minecraft) {
        try {
            // getMethod finds only public methods, searched on the runtime class of minecraft.gui.
            guiScreen = minecraft.gui.getClass().getMethod("screen");
            guiScreen.setAccessible(true);
            screenStrategy = Strategy.MODERN;
        } catch (Throwable ignored) {
            try {
                minecraftScreen = Minecraft.class.getField("screen");
                minecraftScreen.setAccessible(true);
                screenStrategy = Strategy.LEGACY;
            } catch (Throwable ignored2) {
                screenStrategy = Strategy.UNAVAILABLE;
                CraftGoal.LOGGER.warn("Could not find the current screen on this Minecraft version");
            }
        }
    }

    /** True while the user has the in-game HUD hidden (F1). */
    public static boolean isHudHidden(Minecraft minecraft) {
        if (hiddenStrategy == Strategy.UNRESOLVED) {
            resolveHidden(minecraft);
        }
        try {
            return switch (hiddenStrategy) {
                // The hud object is read from the gui on each call, and isHidden is invoked on it.
                case MODERN -> (Boolean) hudIsHidden.invoke(guiHud.get(minecraft.gui));
                case LEGACY -> optionsHideGui.getBoolean(minecraft.options);
                default -> false;
            };
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void resolveHidden(Minecraft minecraft) {
        try {
            guiHud = minecraft.gui.getClass().getField("hud");
            guiHud.setAccessible(true);
            // If the hud is null when this runs, the NullPointerException sends resolution to the
            // legacy option field.
            hudIsHidden = guiHud.get(minecraft.gui).getClass().getMethod("isHidden");
            hudIsHidden.setAccessible(true);
            hiddenStrategy = Strategy.MODERN;
        } catch (Throwable ignored) {
            try {
                optionsHideGui = minecraft.options.getClass().getField("hideGui");
                optionsHideGui.setAccessible(true);
                hiddenStrategy = Strategy.LEGACY;
            } catch (Throwable ignored2) {
                // Unlike the screen lookup, this logs nothing, and isHudHidden then always returns
                // false.
                hiddenStrategy = Strategy.UNAVAILABLE;
            }
        }
    }
}
