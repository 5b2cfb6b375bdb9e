// Stand-in for Minecraft's RecipeDisplayEntry: one recipe known to the recipe book.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;

public record RecipeDisplayEntry(RecipeDisplayId id, RecipeDisplay display) {
    public List<ItemStack> resultItems(ContextMap context) {
        return display.result().resolveForStacks(context);
    }
}
