// Stand-in for EMI's EmiIngredient: one recipe slot, any of whose stacks will do.
package dev.emi.emi.api.stack;

import java.util.List;

public class EmiIngredient {
    private final List<EmiStack> stacks;

    public EmiIngredient(List<EmiStack> stacks) {
        this.stacks = stacks;
    }

    public List<EmiStack> getEmiStacks() {
        return stacks;
    }

    public long getAmount() {
        return stacks.isEmpty() ? 0 : stacks.getFirst().getAmount();
    }
}
