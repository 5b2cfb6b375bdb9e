// Stand-in for Minecraft's RecipeDisplayId; here it carries the world file's recipe id.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayId(String id) {
    @Override
    public String toString() {
        return id;
    }
}
