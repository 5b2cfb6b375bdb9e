/*
 * Counts the items the player can draw on into one ItemStock, adding up to three sources, each
 * switched on in config: the inventory slots, the container that is open now, and containers
 * remembered in GoalStore. Inventory stacks are walked recursively into container and bundle
 * contents, to a fixed depth. Remembered containers are stored as id-to-count maps, so their ids
 * are parsed back to registry items. If there is no player yet, an empty stock is returned.
 */
package com.pellerex.craftgoal.inventory;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.storage.ContainerWatcher;
import com.pellerex.craftgoal.storage.TrackedContainer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

/** Builds an {@link ItemStock} from the player's inventory, the open container and remembered
 *  storage, each enabled by config. Contents of shulker boxes and bundles are counted when
 *  configured. */
public final class InventoryCounter {
    /**
     * Limits how many container layers are opened, so a shulker inside a bundle inside a shulker
     * is still counted but the walk stays bounded.
     */
    private static final int MAX_NESTING = 4;

    private InventoryCounter() {}

    public static ItemStock count() {
        CraftGoalConfig config = CraftGoalConfig.get();
        ItemStock stock = new ItemStock();
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) return stock;

        // Player inventory, including nested container contents when enabled.
        if (config.countInventory) {
            Inventory inventory = player.getInventory();
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                // Depth 0 counts only the top-level stack and does not look inside it.
                addStack(stock, inventory.getItem(slot), config.countShulkers ? MAX_NESTING : 0);
            }
        }

        // Only the live container you're actually looking at.
        String openKey = ContainerWatcher.openKey();
        if (config.countOpenContainer) {
            Map<String, Integer> open = ContainerWatcher.readOpenContainer();
            if (open != null) addIdMap(stock, open);
        }

        // Every other remembered container (open one excluded to avoid double counting).
        if (config.countTrackedStorage) {
            for (TrackedContainer container : GoalStore.get().containers.values()) {
                // The saved snapshot of the open container is skipped only when the live contents
                // were counted above. Otherwise that snapshot stands in for the open container.
                if (config.countOpenContainer && container.key().equals(openKey)) continue;
                addIdMap(stock, container.contents);
            }
        }
        return stock;
    }

    private static void addIdMap(ItemStock stock, Map<String, Integer> contents) {
        for (Map.Entry<String, Integer> entry : contents.entrySet()) {
            // Ids that cannot be parsed or are not registered items are skipped without error.
            Identifier id = Identifier.tryParse(entry.getKey());
            if (id == null) continue;
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> stock.add(item, entry.getValue()));
        }
    }

    private static void addStack(ItemStock stock, ItemStack stack, int nesting) {
        if (stack.isEmpty()) return;
        // The container item itself counts as well as what it holds.
        stock.add(stack.getItem(), stack.getCount());
        if (nesting <= 0) return;

        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            // Each nested layer gets one less depth, so with MAX_NESTING 4, items are counted up
            // to four layers below the inventory slot.
            container.nonEmptyItemCopyStream().forEach(nested -> addStack(stock, nested, nesting - 1));
        }
        BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (bundle != null) {
            bundle.itemCopyStream().forEach(nested -> addStack(stock, nested, nesting - 1));
        }
    }

    public static String idOf(Item item) {
        // Gives the registry id as text, the same form used as keys in the stored container maps.
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }
}
