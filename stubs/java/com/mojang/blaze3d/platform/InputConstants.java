// Stand-in for Minecraft's InputConstants: keys by GLFW key code, and the names the start reads.
package com.mojang.blaze3d.platform;

import java.util.Locale;

public final class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_N = 78;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }
    }

    /** The key code for a name typed at the start: a letter or digit, escape, backspace, enter, tab, f1 to f12. */
    public static int codeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.length() == 1) return Character.toUpperCase(lower.charAt(0));
        if (lower.matches("f([1-9]|1[0-2])")) return 289 + Integer.parseInt(lower.substring(1));
        return switch (lower) {
            case "escape" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "space" -> 32;
            default -> UNKNOWN.getValue();
        };
    }
}
