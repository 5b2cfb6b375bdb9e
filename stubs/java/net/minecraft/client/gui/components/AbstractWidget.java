// Stand-in for Minecraft's AbstractWidget: a clickable box with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    private Component message;
    private boolean focused;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Ignores active here, whereas Minecraft's isMouseOver is false for an inactive widget.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Called for a click on an active widget. */
    public void onClick(MouseButtonEvent event) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char character) {
        return false;
    }

    /**
     * Records the widget even when visible is false, whereas Minecraft draws nothing for a hidden
     * widget.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.widget(getClass().getSimpleName(), message, x, y, width, height, active);
    }
}
