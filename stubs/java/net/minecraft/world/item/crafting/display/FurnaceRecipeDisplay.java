// Stand-in for Minecraft's FurnaceRecipeDisplay: a furnace recipe as the recipe book shows it.
package net.minecraft.world.item.crafting.display;

public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay result) implements RecipeDisplay {
}
