// Stand-in for Minecraft's Gui: the open screen and the HUD, which F1 hides.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void toggleHidden() {
            hidden = !hidden;
        }
    }
}
