// Stand-in for Minecraft's InventoryScreen: the player's own inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public InventoryScreen(AbstractContainerMenu menu) {
        this(menu, Component.literal("Inventory"));
    }

    /** Shown under another title, as the recipe viewers' screens are shown over the inventory. */
    protected InventoryScreen(AbstractContainerMenu menu, Component title) {
        super(menu, title);
    }
}
