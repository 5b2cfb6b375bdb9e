// Stand-in for Minecraft's LocalPlayer: inventory, recipe book and overlay messages (printed).
package net.minecraft.client.player;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    private final Inventory inventory = new Inventory();
    private final ClientRecipeBook recipeBook = new ClientRecipeBook();

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }

    /**
     * This prints the message to standard output, where the game shows it above the hotbar.
     */
    public void sendOverlayMessage(Component message) {
        System.out.println("[overlay] " + message.getString());
    }
}
