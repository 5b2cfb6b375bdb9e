// Stand-in for EMI's EmiStack: one item stack with its amount, an ingredient of its own.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class EmiStack extends EmiIngredient {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        super(List.of());
        this.stack = stack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return stack.getCount();
    }
}
