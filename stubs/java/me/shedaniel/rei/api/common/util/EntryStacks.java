// Stand-in for REI's (Roughly Enough Items) EntryStacks: an item stack as an entry stack.
package me.shedaniel.rei.api.common.util;

import net.minecraft.world.item.ItemStack;

public final class EntryStacks {
    private EntryStacks() {
    }

    public static Entry of(ItemStack stack) {
        return new Entry(stack);
    }

    /** An entry stack: one stack in a slot. */
    public static final class Entry {
        private final ItemStack value;

        private Entry(ItemStack value) {
            this.value = value;
        }

        public ItemStack getValue() {
            return value;
        }
    }
}
