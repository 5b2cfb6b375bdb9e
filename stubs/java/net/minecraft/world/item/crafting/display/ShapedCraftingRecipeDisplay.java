// Stand-in for Minecraft's ShapedCraftingRecipeDisplay: a shaped crafting recipe as the recipe book shows it.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapedCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result) implements RecipeDisplay {
}
