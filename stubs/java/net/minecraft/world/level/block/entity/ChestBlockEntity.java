// Stand-in for Minecraft's chest-like block entities: a titled container of 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Holds 27 slots, all starting empty; setItem here stores the stack without Minecraft's stack-size
 * limit.
 */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final String title;
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, String title) {
        super(pos);
        this.title = title;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public String getTitle() {
        return title;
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
}
