// Stand-in for Minecraft's SlotDisplay: one recipe slot, resolving to its alternative stacks.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    List<ItemStack> resolveForStacks(ContextMap context);

    record Alternatives(List<ItemStack> stacks) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return stacks;
        }
    }
}
