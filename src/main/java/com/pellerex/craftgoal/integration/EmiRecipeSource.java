/*
 * Turns EMI recipes into RecipeOption lists through reflection handles looked up once, when the
 * source is constructed. isAvailable requires the mod to be loaded and the core handles to
 * resolve. recipesFor then caches one lookup per item until invalidate clears the cache. Each
 * lookup asks the recipe manager for recipes by output, converts each one through toOption and
 * stacksOf, and returns them sorted by cost as an unmodifiable list. showRecipes and hoveredStack
 * reuse the same handles to open EMI's recipe screen or read the stack under the cursor.
 */
package com.pellerex.craftgoal.integration;

import com.pellerex.craftgoal.recipe.RecipeOption;
import com.pellerex.craftgoal.recipe.RecipeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolves recipes through EMI's recipe manager ({@code EmiApi.getRecipeManager()}).
 *
 * <p>Everything is reached by reflection because EMI is an optional dependency: resolving it
 * statically would fail whenever EMI is absent. Every step degrades to "no recipes" instead of
 * throwing.</p>
 */
public class EmiRecipeSource implements RecipeSource {
    private final Class<?> emiApi = Reflect.findClass("dev.emi.emi.api.EmiApi");
    private final Class<?> emiStack = Reflect.findClass("dev.emi.emi.api.stack.EmiStack");
    private final Method getRecipeManager = Reflect.method(emiApi, "getRecipeManager", 0);
    private final Method stackOf = Reflect.staticFactory(emiStack, "of", ItemStack.class);
    /**
     * These two handles are not part of isAvailable, so the methods that use them check them
     * separately.
     */
    private final Method displayRecipes = Reflect.method(emiApi, "displayRecipes", 1);
    private final Method getHoveredStack = Reflect.method(emiApi, "getHoveredStack", 1);

    private final Map<Item, List<RecipeOption>> cache = new HashMap<>();

    @Override
    public String name() {
        return "emi";
    }

    @Override
    public boolean isAvailable() {
        return FabricLoader.getInstance().isModLoaded("emi")
                && emiApi != null && emiStack != null && getRecipeManager != null && stackOf != null;
    }

    @Override
    public void invalidate() {
        cache.clear();
    }

    @Override
    public List<RecipeOption> recipesFor(Item item) {
        if (!isAvailable()) {
            return List.of();
        }
        // Empty results are cached too, so an item with no recipes is not looked up again until
        // invalidate.
        return cache.computeIfAbsent(item, this::lookup);
    }

    private List<RecipeOption> lookup(Item item) {
        // Both calls are static, hence the null receiver; a null from either means no recipes.
        Object manager = Reflect.invoke(getRecipeManager, null);
        Object emiWanted = Reflect.invoke(stackOf, null, new ItemStack(item));
        if (manager == null || emiWanted == null) {
            return List.of();
        }

        // The method is resolved on the manager's runtime class on every lookup, since only an
        // Object is held.
        Method byOutput = Reflect.method(manager.getClass(), "getRecipesByOutput", 1);
        Object raw = Reflect.invoke(byOutput, manager, emiWanted);
        if (!(raw instanceof List<?> recipes)) {
            return List.of();
        }

        List<RecipeOption> options = new ArrayList<>();
        for (Object recipe : recipes) {
            RecipeOption option = toOption(recipe, item);
            if (option != null) {
                options.add(option);
            }
        }
        options.sort(RecipeOption.BY_COST);
        return List.copyOf(options);
    }

    private RecipeOption toOption(Object recipe, Item wanted) {
        Object id = Reflect.invoke(Reflect.method(recipe.getClass(), "getId", 0), recipe);
        Object rawInputs = Reflect.invoke(Reflect.method(recipe.getClass(), "getInputs", 0), recipe);
        Object rawOutputs = Reflect.invoke(Reflect.method(recipe.getClass(), "getOutputs", 0), recipe);
        if (!(rawInputs instanceof List<?> inputs) || !(rawOutputs instanceof List<?> outputs)) {
            return null;
        }

        // Every output stack of the wanted item is summed, so a recipe giving two stacks of 4
        // counts 8. A recipe that does not produce the item is rejected.
        int outputCount = 0;
        for (Object output : outputs) {
            for (StackAmount stack : stacksOf(output)) {
                if (stack.item() == wanted) {
                    outputCount += stack.amount();
                }
            }
        }
        if (outputCount <= 0) {
            return null;
        }

        List<RecipeOption.Input> ingredients = new ArrayList<>();
        for (Object input : inputs) {
            List<StackAmount> stacks = stacksOf(input);
            if (stacks.isEmpty()) {
                continue;
            }
            // Alternatives keep their first-seen order with duplicates removed.
            List<Item> candidates = new ArrayList<>();
            for (StackAmount stack : stacks) {
                if (!candidates.contains(stack.item())) {
                    candidates.add(stack.item());
                }
            }
            // The amount comes from the first alternative only, with a minimum of 1.
            int amount = Math.max(1, stacks.getFirst().amount());
            ingredients.add(new RecipeOption.Input(List.copyOf(candidates), amount));
        }
        // A recipe with no usable input is rejected rather than treated as costing nothing.
        if (ingredients.isEmpty()) {
            return null;
        }

        String recipeId = id == null ? "emi:unknown" : id.toString();
        return new RecipeOption(recipeId, name(), wanted, outputCount, List.copyOf(ingredients));
    }

    /**
     * An {@code EmiIngredient} is an alternative-set wrapper: several concrete stacks, of which any
     * may be used. Returns the concrete item variants with their per-stack amount.
     */
    private List<StackAmount> stacksOf(Object ingredient) {
        if (ingredient == null) {
            return List.of();
        }
        long ingredientAmount = asLong(Reflect.invoke(Reflect.method(ingredient.getClass(), "getAmount", 0), ingredient));
        Object emiStacks = Reflect.invoke(Reflect.method(ingredient.getClass(), "getEmiStacks", 0), ingredient);
        // When getEmiStacks does not return a list, the ingredient itself is treated as its only
        // entry.
        List<?> list = emiStacks instanceof List<?> stacks ? stacks : List.of(ingredient);

        List<StackAmount> result = new ArrayList<>();
        for (Object entry : list) {
            Object itemStack = Reflect.invoke(Reflect.method(entry.getClass(), "getItemStack", 0), entry);
            if (!(itemStack instanceof ItemStack stack) || stack.isEmpty() || stack.getItem() == Items.AIR) {
                continue;
            }
            long amount = asLong(Reflect.invoke(Reflect.method(entry.getClass(), "getAmount", 0), entry));
            // An entry amount of 0 or less falls back to the ingredient's amount, and the result
            // is clamped to 1..Integer.MAX_VALUE before the int cast. Entry 0 with ingredient 2
            // gives 2; both 0 gives 1.
            long effective = amount > 0 ? amount : ingredientAmount;
            result.add(new StackAmount(stack.getItem(), (int) Math.max(1, Math.min(Integer.MAX_VALUE, effective))));
        }
        return result;
    }

    private static long asLong(Object value) {
        return value instanceof Number number ? number.longValue() : 0L;
    }

    public boolean showRecipes(ItemStack stack) {
        if (!isAvailable() || displayRecipes == null) {
            return false;
        }
        Object emiWanted = Reflect.invoke(stackOf, null, stack);
        return emiWanted != null && Reflect.invokeVoid(displayRecipes, null, emiWanted);
    }

    /** Read through EMI's public API. */
    public ItemStack hoveredStack() {
        if (!isAvailable() || getHoveredStack == null) {
            return ItemStack.EMPTY;
        }
        Object interaction = Reflect.invoke(getHoveredStack, null, false);
        if (interaction == null) {
            return ItemStack.EMPTY;
        }
        Object ingredient = Reflect.invoke(Reflect.method(interaction.getClass(), "getStack", 0), interaction);
        List<StackAmount> stacks = stacksOf(ingredient);
        // Only the first alternative's item is returned, as a new default stack of that item
        // rather than the hovered stack itself.
        return stacks.isEmpty() ? ItemStack.EMPTY : new ItemStack(stacks.getFirst().item());
    }

    private record StackAmount(Item item, int amount) {
    }
}
