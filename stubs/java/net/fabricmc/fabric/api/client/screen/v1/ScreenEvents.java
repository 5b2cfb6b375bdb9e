// Stand-in for Fabric API's ScreenEvents: after-init for every screen shown, and each screen's
// own remove event, fired by the host when the screen goes away.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    private ScreenEvents() {
    }

    public static Event<Remove> remove(Screen screen) {
        return screen.removeEvent;
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(Screen screen);
    }
}
