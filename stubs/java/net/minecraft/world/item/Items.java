// Stand-in for Minecraft's Items: the one item the mod names, air.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("block.minecraft.air");

    private Items() {
    }
}
