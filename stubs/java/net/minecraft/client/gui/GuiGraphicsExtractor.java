// Stand-in for Minecraft's GuiGraphicsExtractor: records what a frame draws (text, items, fills,
// tooltips and widgets) at its position in the pose's transform, as lines the start prints.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** What was drawn, one line each. */
    public List<String> drawn() {
        return drawn;
    }

    private String at(float x, float y) {
        Vector2f position = pose.transformPosition(x, y, new Vector2f());
        return " at " + Math.round(position.x) + "," + Math.round(position.y);
    }

    private static String colour(int color) {
        return String.format(" #%08X", color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill" + at(x1, y1) + " to" + at(x2, y2).substring(3) + colour(color));
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount()
                + " \"" + stack.getHoverName().getString() + "\"" + at(x, y));
    }

    /**
     * The font and the shadow flag are ignored, so only the text, position and colour are
     * recorded.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text.getString() + "\"" + at(x, y) + colour(color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void setTooltipForNextFrame(Component text, int x, int y) {
        drawn.add("tooltip \"" + text.getString() + "\"" + at(x, y));
    }

    public void widget(String kind, Component message, int x, int y, int width, int height, boolean active) {
        drawn.add("[" + kind + "] \"" + message.getString() + "\"" + at(x, y) + " size " + width + "x" + height
                + (active ? "" : " (inactive)"));
    }
}
