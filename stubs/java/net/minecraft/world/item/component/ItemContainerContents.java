// Stand-in for Minecraft's ItemContainerContents: the items inside a shulker box stack.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy);
    }
}
