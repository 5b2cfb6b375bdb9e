/*
 * Registers three key mappings, the client command tree and a HUD element, then hooks connection,
 * tick and screen events. Joining a world opens the goal store for that client and disconnecting
 * closes it, and both invalidate the tracker so no results carry over between worlds. Each client
 * tick handles queued key presses, then runs the container watcher and the goal tracker, and
 * flushes the store last. Inside container screens the track key is also checked directly against
 * raw key events through `matches`.
 */
package com.pellerex.craftgoal;

import com.mojang.blaze3d.platform.InputConstants;
import com.pellerex.craftgoal.command.CraftGoalCommand;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.hud.GoalHud;
import com.pellerex.craftgoal.integration.RecipeViewers;
import com.pellerex.craftgoal.screen.ControlPanelScreen;
import com.pellerex.craftgoal.storage.ContainerWatcher;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side entry point: wires up key bindings, the goal store lifecycle, container watching,
 * the HUD element, the /craftgoal command tree and the "track this item" shortcut.
 */
public class CraftGoalClient implements ClientModInitializer {

    /**
     * All three mappings share this one category, registered under the mod namespace.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(CraftGoal.id("main"));

    private static final KeyMapping OPEN_PANEL = new KeyMapping(
            "key.craftgoal.open", InputConstants.Type.KEYSYM, InputConstants.KEY_N, CATEGORY);

    private static final KeyMapping TRACK_HOVERED = new KeyMapping(
            "key.craftgoal.track_hovered", InputConstants.Type.KEYSYM, InputConstants.KEY_K, CATEGORY);

    /**
     * Bound to UNKNOWN by default, so this action does nothing until the player assigns a key in
     * the controls settings.
     */
    private static final KeyMapping TOGGLE_HUD = new KeyMapping(
            "key.craftgoal.toggle_hud", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY);

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(OPEN_PANEL);
        KeyMappingHelper.registerKeyMapping(TRACK_HOVERED);
        KeyMappingHelper.registerKeyMapping(TOGGLE_HUD);

        CraftGoalCommand.register();

        // Attached before the vanilla chat layer, so chat is drawn on top of the goal list.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, CraftGoal.id("goals"), GoalHud::render);

        // --- Goal store lifecycle ---
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The store is opened before the tracker is invalidated, so the next recomputation
            // reads the goals of the world just joined.
            GoalStore.openFor(client);
            GoalTracker.invalidate();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Closing the store and then invalidating the tracker drops results still computed
            // from the world just left.
            GoalStore.close();
            GoalTracker.invalidate();
        });

        // --- Keys, container watching and goal tracking ---
        ClientTickEvents.END_CLIENT_TICK.register(CraftGoalClient::onTick);
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            ContainerWatcher.onScreenOpen(client, screen);
            // The close hook is registered per screen through its remove event, so the watcher is
            // told when this particular screen goes away.
            ScreenEvents.remove(screen).register(ContainerWatcher::onScreenClose);
            if (screen instanceof AbstractContainerScreen) {
                // Only container screens get the raw key listener; other screens ignore the track
                // key.
                ScreenKeyboardEvents.afterKeyPress(screen)
                        .register((current, event) -> {
                            if (matches(TRACK_HOVERED, event.key(), event.scancode())) {
                                trackHoveredItem();
                            }
                        });
            }
        });

        CraftGoal.LOGGER.info("Crafting Goal Tracker ready ({} recipe viewer(s) detected)",
                RecipeViewers.availableNames().size());
    }

    private static void onTick(Minecraft client) {
        // With no player there is no world, so key handling, tracking and the store flush are all
        // skipped for this tick.
        if (client.player == null) {
            return; // no world
        }

        // Each loop drains every press queued since the last tick, so two presses of the track key
        // in one tick add two goals.
        while (OPEN_PANEL.consumeClick()) {
            client.setScreenAndShow(new ControlPanelScreen(null));
        }
        while (TRACK_HOVERED.consumeClick()) {
            trackHoveredItem();
        }
        while (TOGGLE_HUD.consumeClick()) {
            CraftGoalConfig config = CraftGoalConfig.get();
            // The HUD flag is flipped and saved at once, the same way the `hud` command does it.
            config.hudEnabled = !config.hudEnabled;
            config.save();
        }

        ContainerWatcher.tick();
        GoalTracker.tick();
        // Flush runs after the watcher and tracker, the two calls before it that may change stored
        // state in this tick.
        GoalStore.flush();
    }

    private static void trackHoveredItem() {
        Minecraft client = Minecraft.getInstance();
        // A detached store means there is no goal list to add to, so the shortcut silently does
        // nothing.
        if (client.player == null || GoalStore.isDetached()) {
            return;
        }

        // The item under the cursor in a recipe viewer wins; the main-hand item is only used when
        // nothing is hovered.
        ItemStack stack = RecipeViewers.hoveredStack();
        if (stack.isEmpty()) {
            stack = client.player.getMainHandItem();
        }
        if (stack.isEmpty()) {
            return;
        }

        // The shortcut always tracks a count of one; larger counts come from the commands.
        Goal goal = new Goal(stack.getItem(), 1);
        GoalStore.get().add(goal);
        GoalTracker.refresh();
        client.player.sendOverlayMessage(CraftGoalText.of("message.craftgoal.tracking",
                stack.getHoverName(), goal.shortId()));
    }

    /**
     * Returns false when the mapping has no key. When the event's key code equals UNKNOWN's code,
     * the event is compared by scancode instead of key code, so keys with no key code still match
     * their binding.
     */
    private static boolean matches(KeyMapping mapping, int key, int scancode) {
        InputConstants.Key bound = KeyMappingHelper.getBoundKeyOf(mapping);
        if (bound == null || bound.equals(InputConstants.UNKNOWN)) {
            return false;
        }
        return bound.equals(key == InputConstants.UNKNOWN.getValue()
                ? InputConstants.Type.SCANCODE.getOrCreate(scancode)
                : InputConstants.Type.KEYSYM.getOrCreate(key));
    }
}
