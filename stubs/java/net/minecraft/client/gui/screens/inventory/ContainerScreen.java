// Stand-in for Minecraft's ContainerScreen: a chest's 27 slots above the player's 36.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class ContainerScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    /**
     * Takes the container and builds the menu's slots itself, while Minecraft's constructor takes
     * a ChestMenu that already holds them.
     */
    public ContainerScreen(Container container, Inventory inventory, Component title) {
        super(new AbstractContainerMenu(), title);
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            menu.slots.add(new Slot(container, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        }
        for (int slot = 9; slot < 36; slot++) {
            menu.slots.add(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        }
        for (int slot = 0; slot < 9; slot++) {
            menu.slots.add(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
    }
}
