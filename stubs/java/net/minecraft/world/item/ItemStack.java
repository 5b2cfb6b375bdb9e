// Stand-in for Minecraft's ItemStack: an item, a count and its components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

/**
 * Holds an item, a count and a component map that starts empty, so unlike Minecraft, where items
 * supply default components, get gives null for any unset component.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }
}
