// Stand-in for Minecraft's SmithingRecipeDisplay: a smithing recipe as the recipe book shows it.
package net.minecraft.world.item.crafting.display;

public record SmithingRecipeDisplay(SlotDisplay template, SlotDisplay base, SlotDisplay addition, SlotDisplay result) implements RecipeDisplay {
}
