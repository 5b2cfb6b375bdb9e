// Stand-in for Minecraft's StonecutterRecipeDisplay: a stonecutter recipe as the recipe book shows it.
package net.minecraft.world.item.crafting.display;

public record StonecutterRecipeDisplay(SlotDisplay input, SlotDisplay result) implements RecipeDisplay {
}
