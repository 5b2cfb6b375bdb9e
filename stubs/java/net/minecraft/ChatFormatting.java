// Stand-in for Minecraft's ChatFormatting: the named text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), GREEN(0x55FF55), YELLOW(0xFFFF55), WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
