// Stand-in for Minecraft's ClientRecipeBook: the recipes the player knows, one collection each.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public class ClientRecipeBook {
    private final List<RecipeCollection> collections = new ArrayList<>();

    public List<RecipeCollection> getCollections() {
        return collections;
    }

    public void add(RecipeDisplayEntry entry) {
        collections.add(new RecipeCollection(List.of(entry)));
    }
}
