// Stand-in for Minecraft's KeyEvent: a key press by key code and scancode.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
