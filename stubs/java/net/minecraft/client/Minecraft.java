// Stand-in for Minecraft's client: the player, level, GUI and screen of the game the start runs.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /**
     * A fixed GUI size, whereas Minecraft uses the window's scaled size.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;
    public boolean shiftDown;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Removes the old screen, then shows and inits the new one; null closes. */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null) {
            old.removeEvent.handlers().forEach(handler -> handler.onRemove(old));
        }
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
            ScreenEvents.AFTER_INIT.handlers().forEach(handler -> handler.afterInit(this, screen, GUI_WIDTH, GUI_HEIGHT));
        }
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Reads a field here, not the keyboard state as Minecraft does.
     */
    public boolean hasShiftDown() {
        return shiftDown;
    }
}
