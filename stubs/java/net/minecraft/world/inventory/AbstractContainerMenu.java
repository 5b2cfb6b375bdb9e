// Stand-in for Minecraft's AbstractContainerMenu: the block's slots, then the player's.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
}
