// Stand-in for Minecraft's Font: a fixed-width measure, 6 pixels a character, 9 a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
