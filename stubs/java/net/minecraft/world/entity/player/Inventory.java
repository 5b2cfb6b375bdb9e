// Stand-in for Minecraft's player Inventory: hotbar 0-8, main 9-35, armour 36-39, offhand 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** Adds to a stack of the same plain item, else to the first empty hotbar or main slot. */
    public void add(ItemStack stack) {
        for (int slot = 0; slot < 36; slot++) {
            if (items[slot].getItem() == stack.getItem() && items[slot].get(DataComponents.CONTAINER) == null) {
                items[slot].grow(stack.getCount());
                return;
            }
        }
        for (int slot = 0; slot < 36; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack;
                return;
            }
        }
    }
}
