// Stand-in for Minecraft's Screen: init and rebuild, widgets, initial focus, mouse clicks and
// scrolls, key presses (Escape closes), typed characters, and a frame of its widgets. Like
// Fabric API's screen extensions, each screen carries its own remove and after-key-press events,
// made anew each time it is shown.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    public Event<ScreenEvents.Remove> removeEvent = new Event<>();
    public Event<ScreenKeyboardEvents.AfterKeyPress> afterKeyPressEvent = new Event<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by the host each time the screen is shown. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.removeEvent = new Event<>();
        this.afterKeyPressEvent = new Event<>();
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        renderables.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> renderables() {
        return renderables;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        widget.setFocused(true);
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (AbstractWidget widget : renderables) {
            if (widget.isMouseOver(event.x(), event.y())) {
                setFocused(widget);
                if (widget.active) widget.onClick(event);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, whereas Minecraft's Screen first asks shouldCloseOnEsc, which
        // a screen can override to stay open.
        if (event.key() == KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Every key other than Escape goes only to the focused widget, while Minecraft's Screen
        // also moves focus with Tab and the arrow keys.
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) {
            if (widget.visible) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
