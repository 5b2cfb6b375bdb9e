/*
 * Finds recipes for an item through the Roughly Enough Items viewer API, using reflection so the
 * viewer need not be present at compile time. Handles for the viewer's classes and methods are
 * looked up once, when the source is built. isAvailable requires the mod to be loaded and four of
 * those handles to be non-null. recipesFor turns each display REI returns into a RecipeOption,
 * sorts them by cost and caches the list per item until invalidate clears it. showRecipes reuses
 * the same search chain to open REI's own recipe screen.
 */
package com.pellerex.craftgoal.integration;

import com.pellerex.craftgoal.recipe.RecipeOption;
import com.pellerex.craftgoal.recipe.RecipeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reads recipes from Roughly Enough Items. Reflection keeps the REI API optional at compile
 *  time; if it is absent or its API shape changes, this source reports itself unavailable. */
public class ReiRecipeSource implements RecipeSource {
    private final Class<?> entryStacks = Reflect.findClass("me.shedaniel.rei.api.common.util.EntryStacks");
    private final Class<?> viewSearchBuilder =
            Reflect.findClass("me.shedaniel.rei.api.client.view.ViewSearchBuilder");
    /**
     * Wraps a plain ItemStack in REI's entry type, which the search builder accepts as its query.
     */
    private final Method entryStackOf = Reflect.staticFactory(entryStacks, "of", ItemStack.class);
    private final Method builder = Reflect.method(viewSearchBuilder, "builder", 0);
    private final Method addRecipesFor = Reflect.method(viewSearchBuilder, "addRecipesFor", 1);
    private final Method streamDisplays = Reflect.method(viewSearchBuilder, "streamDisplays", 0);
    /**
     * Not checked by isAvailable; only showRecipes needs it, and it tests for null itself.
     */
    private final Method open = Reflect.method(viewSearchBuilder, "open", 0);

    private final Map<Item, List<RecipeOption>> cache = new HashMap<>();

    @Override public String name() { return "rei"; }

    @Override
    public boolean isAvailable() {
        return FabricLoader.getInstance().isModLoaded("roughlyenoughitems")
                && entryStackOf != null && builder != null && addRecipesFor != null && streamDisplays != null;
    }

    @Override public void invalidate() { cache.clear(); }

    @Override
    public List<RecipeOption> recipesFor(Item item) {
        if (!isAvailable()) return List.of();
        // Empty results are cached as well, so an item with no REI recipes is not searched again
        // until invalidate.
        return cache.computeIfAbsent(item, this::lookup);
    }

    /** Builds {@code ViewSearchBuilder.builder().addRecipesFor(EntryStacks.of(stack))}. */
    private Object searchBuilderFor(ItemStack stack) {
        // Any step returning null ends the chain, and callers treat null as "no search possible".
        Object entry = Reflect.invoke(entryStackOf, null, stack);
        if (entry == null) return null;
        Object search = Reflect.invoke(builder, null);
        if (search == null) return null;
        return Reflect.invoke(addRecipesFor, search, entry);
    }

    private List<RecipeOption> lookup(Item item) {
        Object search = searchBuilderFor(new ItemStack(item));
        if (search == null) return List.of();
        Object displays = Reflect.invoke(streamDisplays, search);
        if (!(displays instanceof Stream<?> stream)) return List.of();

        List<RecipeOption> options = new ArrayList<>();
        int index = 0;
        // Each element is a display spec; its internal display holds the input and output entries
        // read by toOption.
        for (Object spec : stream.toList()) {
            Object display = Reflect.invoke(Reflect.method(spec.getClass(), "provideInternalDisplay", 0), spec);
            if (display == null) continue;
            // index advances only for specs that give a display. It is not reset when toOption
            // rejects one, so ids can skip numbers, for example #0 and #2 with no #1.
            RecipeOption option = toOption(display, item, index++);
            if (option != null) options.add(option);
        }
        // Sorting puts the cheapest option first, which the resolver tries first when no override
        // is set.
        options.sort(RecipeOption.BY_COST);
        return List.copyOf(options);
    }

    private RecipeOption toOption(Object display, Item wanted, int index) {
        Object rawInputs = Reflect.invoke(Reflect.method(display.getClass(), "getInputEntries", 0), display);
        Object rawOutputs = Reflect.invoke(Reflect.method(display.getClass(), "getOutputEntries", 0), display);
        if (!(rawInputs instanceof List<?> inputs) || !(rawOutputs instanceof List<?> outputs)) return null;

        int outputCount = 0;
        for (Object out : outputs) {
            for (ItemStack stack : stacksOf(out)) {
                // Only stacks of the wanted item count toward the batch size. Each one adds at
                // least 1, so an output slot holding 4 of the item gives outputCount 4.
                if (stack.getItem() == wanted) outputCount += Math.max(1, stack.getCount());
            }
        }
        // Displays that do not produce the wanted item, such as uses of it, are dropped.
        if (outputCount <= 0) return null;

        List<RecipeOption.Input> ingredients = new ArrayList<>();
        for (Object inputEntry : inputs) {
            List<ItemStack> stacks = stacksOf(inputEntry);
            if (stacks.isEmpty()) continue;
            List<Item> candidates = new ArrayList<>();
            for (ItemStack stack : stacks) {
                // Duplicate alternatives are removed, but their order is kept; the resolver treats
                // the first as the default.
                if (!candidates.contains(stack.getItem())) candidates.add(stack.getItem());
            }
            // The slot's amount is taken from its first stack only, and is never less than 1.
            ingredients.add(new RecipeOption.Input(List.copyOf(candidates), Math.max(1, stacks.getFirst().getCount())));
        }
        if (ingredients.isEmpty()) return null;

        Object category = Reflect.invoke(Reflect.method(display.getClass(), "getCategoryIdentifier", 0), display);
        // For example, category minecraft:crafting and index 2 give "rei/minecraft:crafting#2"; a
        // missing category gives "rei/display#2".
        String id = "rei/" + (category == null ? "display" : category) + "#" + index;
        return new RecipeOption(id, name(), wanted, outputCount, List.copyOf(ingredients));
    }

    /** All concrete stacks behind one REI entry (a slot may show several tag alternatives). */
    private List<ItemStack> stacksOf(Object entryStack) {
        // An entry that is not a List yields no stacks, so toOption skips that slot.
        if (!(entryStack instanceof List<?> list)) return List.of();
        List<ItemStack> out = new ArrayList<>();
        for (Object element : list) {
            Object value = Reflect.invoke(Reflect.method(element.getClass(), "getValue", 0), element);
            // Elements whose value is not an item stack, such as fluids, are ignored along with
            // empty and air stacks.
            if (value instanceof ItemStack stack && !stack.isEmpty() && stack.getItem() != Items.AIR) {
                out.add(stack);
            }
        }
        return out;
    }

    public boolean showRecipes(ItemStack stack) {
        if (!isAvailable() || open == null) return false;
        Object search = searchBuilderFor(stack);
        // Succeeds only when REI's open call returns exactly Boolean.TRUE.
        return search != null && Boolean.TRUE.equals(Reflect.invoke(open, search));
    }
}
