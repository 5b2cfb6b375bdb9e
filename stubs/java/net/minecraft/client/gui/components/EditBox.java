// Stand-in for Minecraft's EditBox: a text field that takes typing and backspace while focused,
// shows its hint while empty and tells its responder each new value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char character) {
        if (!isFocused()) return false;
        // Appends at the end with no cursor, length limit or character filter, unlike Minecraft's
        // EditBox, which inserts at the cursor and caps the length at 32 by default.
        setValue(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || event.key() != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Component shown = value.isEmpty() ? hint : Component.literal(value);
        graphics.widget(isFocused() ? "EditBox, focused" : "EditBox", shown, getX(), getY(), width, height, active);
    }
}
