// Stand-in for Fabric API's ScreenKeyboardEvents: a screen's own after-key-press event.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    public static Event<AfterKeyPress> afterKeyPress(Screen screen) {
        return screen.afterKeyPressEvent;
    }

    @FunctionalInterface
    public interface AfterKeyPress {
        void afterKeyPress(Screen screen, KeyEvent event);
    }
}
