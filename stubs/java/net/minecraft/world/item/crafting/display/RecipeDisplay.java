// Stand-in for Minecraft's RecipeDisplay: how the recipe book shows one recipe.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();
}
