// Stand-in for Minecraft's RecipeCollection: recipe book entries grouped together.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public record RecipeCollection(List<RecipeDisplayEntry> recipes) {
    public List<RecipeDisplayEntry> getRecipes() {
        return recipes;
    }
}
