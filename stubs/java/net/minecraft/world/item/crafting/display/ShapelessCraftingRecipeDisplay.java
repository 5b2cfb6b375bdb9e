// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: a shapeless crafting recipe as the recipe book shows it.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result) implements RecipeDisplay {
}
