/*
 * Turns JEI recipes into RecipeOption lists by reflection, fetching the runtime through a static
 * getter on every use instead of keeping it. isAvailable also needs a non-null runtime, and
 * recipesFor caches one result per item until invalidate. lookup builds an OUTPUT focus for the
 * item, narrows the category lookup to it, then narrows each category's recipe lookup the same
 * way. collectCategory hands every recipe to toOption, which counts outputs from the ingredient
 * supplier and reads input slots from a slot view. Results are sorted by cost and returned
 * unmodifiable. showRecipes and hoveredStack reuse the runtime and focus helpers for the recipe
 * screen and the ingredient list overlay.
 */
package com.pellerex.craftgoal.integration;

import com.pellerex.craftgoal.recipe.RecipeOption;
import com.pellerex.craftgoal.recipe.RecipeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolves recipes through JEI's recipe manager, reached by reflection.
 *
 * <p>Recipes are found by a recipe <em>focus</em>:</p>
 *
 * <ol>
 *   <li>reach JEI's runtime,</li>
 *   <li>build a focus for an {@code OUTPUT} stack,</li>
 *   <li>limit the recipe categories to that focus,</li>
 *   <li>limit each category's recipes to the same focus,</li>
 *   <li>read each recipe's outputs from the manager's ingredient lookup, and its input slots, each
 *   with its alternatives, from the recipe's slot views.</li>
 * </ol>
 *
 * <p>Everything degrades to "no recipes" rather than throwing.</p>
 */
public class JeiRecipeSource implements RecipeSource {
    private final Class<?> internal = Reflect.findClass("mezz.jei.common.Internal");
    private final Class<?> vanillaTypes = Reflect.findClass("mezz.jei.api.constants.VanillaTypes");
    private final Class<?> ingredientRole = Reflect.findClass("mezz.jei.api.recipe.RecipeIngredientRole");

    /**
     * Only the runtime getter is held. Every other method is resolved on the runtime class of
     * whatever object the previous call returned.
     */
    private final Method getRuntime = Reflect.method(internal, "getJeiRuntime", 0);

    private final Map<Item, List<RecipeOption>> cache = new HashMap<>();

    @Override
    public String name() {
        return "jei";
    }

    @Override
    public boolean isAvailable() {
        // Because runtime() is called each time, the answer can change between calls even though
        // the handles are fixed.
        return FabricLoader.getInstance().isModLoaded("jei")
                && getRuntime != null && vanillaTypes != null && ingredientRole != null
                && runtime() != null;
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
        // Empty results are cached as well, so they persist until invalidate.
        return cache.computeIfAbsent(item, this::lookup);
    }

    private Object runtime() {
        return Reflect.invoke(getRuntime, null);
    }

    /**
     * Finds a role constant by its toString name. A null class handle throws inside the try and,
     * like any other failure, yields null.
     */
    private Object role(String name) {
        try {
            for (Object constant : ingredientRole.getEnumConstants()) {
                if (constant.toString().equals(name)) {
                    return constant;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The focus factory is called with role, ingredient type and stack, in that order. Any missing
     * piece returns null, which callers treat as no result.
     */
    private Object focusFor(Object runtime, ItemStack stack, String roleName) {
        Object helpers = Reflect.invoke(Reflect.method(runtime.getClass(), "getJeiHelpers", 0), runtime);
        if (helpers == null) {
            return null;
        }
        Object factory = Reflect.invoke(Reflect.method(helpers.getClass(), "getFocusFactory", 0), helpers);
        Object itemType = Reflect.staticField(vanillaTypes, "ITEM_STACK");
        Object roleValue = role(roleName);
        if (factory == null || itemType == null || roleValue == null) {
            return null;
        }

        Method createFocus = Reflect.method(factory.getClass(), "createFocus", 3);
        return Reflect.invoke(createFocus, factory, roleValue, itemType, stack);
    }

    private List<RecipeOption> lookup(Item item) {
        Object runtime = runtime();
        if (runtime == null) {
            return List.of();
        }
        Object focus = focusFor(runtime, new ItemStack(item), "OUTPUT");
        Object manager = Reflect.invoke(Reflect.method(runtime.getClass(), "getRecipeManager", 0), runtime);
        if (focus == null || manager == null) {
            return List.of();
        }
        // The same single-focus list narrows the categories here and the recipes in
        // collectCategory.
        List<Object> focusList = List.of(focus);

        Object categoryLookup = Reflect.invoke(Reflect.method(manager.getClass(), "createRecipeCategoryLookup", 0), manager);
        if (categoryLookup == null) {
            return List.of();
        }
        // limitFocus returns a new lookup, so the result replaces the variable and is checked for
        // null again.
        categoryLookup = Reflect.invoke(Reflect.method(categoryLookup.getClass(), "limitFocus", 1), categoryLookup, focusList);
        if (categoryLookup == null) {
            return List.of();
        }
        Object categoryStream = Reflect.invoke(Reflect.method(categoryLookup.getClass(), "get", 0), categoryLookup);
        if (!(categoryStream instanceof Stream<?> categories)) {
            return List.of();
        }

        List<RecipeOption> options = new ArrayList<>();
        // toList drains the stream once up front. Each category then adds to the shared options
        // list.
        for (Object category : categories.toList()) {
            collectCategory(manager, category, focusList, item, options);
        }
        options.sort(RecipeOption.BY_COST);
        return List.copyOf(options);
    }

    private void collectCategory(Object manager, Object category, List<Object> focusList, Item wanted, List<RecipeOption> out) {
        Object type = Reflect.invoke(Reflect.method(category.getClass(), "getRecipeType", 0), category);
        if (type == null) {
            return;
        }
        Object recipeLookup = Reflect.invoke(Reflect.method(manager.getClass(), "createRecipeLookup", 1), manager, type);
        if (recipeLookup == null) {
            return;
        }
        recipeLookup = Reflect.invoke(Reflect.method(recipeLookup.getClass(), "limitFocus", 1), recipeLookup, focusList);
        if (recipeLookup == null) {
            return;
        }
        Object recipeStream = Reflect.invoke(Reflect.method(recipeLookup.getClass(), "get", 0), recipeLookup);
        if (!(recipeStream instanceof Stream<?> recipes)) {
            return;
        }

        // An id is the type's string form plus a running index. The index also advances for
        // rejected recipes, so the third recipe of a category is #2 whether or not earlier ones
        // were kept.
        String categoryId = String.valueOf(type);
        int index = 0;
        for (Object recipe : recipes.toList()) {
            RecipeOption option = toOption(manager, category, recipe, wanted, categoryId + "#" + (index++));
            if (option != null) {
                out.add(option);
            }
        }
    }

    private RecipeOption toOption(Object manager, Object category, Object recipe, Item wanted, String id) {
        Method getIngredients = Reflect.method(manager.getClass(), "getRecipeIngredients", 2);
        Object supplier = Reflect.invoke(getIngredients, manager, category, recipe);
        if (supplier == null) {
            return null;
        }

        // Wanted-item output stacks are summed, each counting at least 1, so two outputs of 4 give
        // 8.
        List<ItemStack> outputs = ingredientsOf(supplier, "OUTPUT");
        int outputCount = 0;
        for (ItemStack stack : outputs) {
            if (stack.getItem() == wanted) {
                outputCount += Math.max(1, stack.getCount());
            }
        }
        if (outputCount <= 0) {
            return null;
        }

        List<List<ItemStack>> inputs = inputSlots(manager, category, recipe);
        if (inputs.isEmpty()) {
            return null;
        }
        // Slots with the same list of distinct items are merged and their counts summed, in
        // first-seen order. Three slots each holding one of the same plank become one input of 3.
        // Lists compare by order, so the same items in a different order stay separate.
        Map<List<Item>, Integer> merged = new LinkedHashMap<>();
        for (List<ItemStack> slot : inputs) {
            merged.merge(slot.stream().map(ItemStack::getItem).distinct().toList(),
                    Math.max(1, slot.getFirst().getCount()), Integer::sum);
        }
        List<RecipeOption.Input> ingredients = new ArrayList<>(merged.size());
        merged.forEach((items, count) -> ingredients.add(new RecipeOption.Input(items, count)));

        return new RecipeOption("jei/" + id, name(), wanted, outputCount, List.copyOf(ingredients));
    }

    /** Reads the ingredients of one role, each wrapping an {@code Optional<ItemStack>}. */
    private List<ItemStack> ingredientsOf(Object supplier, String roleName) {
        Object roleValue = role(roleName);
        if (roleValue == null) {
            return List.of();
        }
        Object result = Reflect.invoke(
                Reflect.method(supplier.getClass(), "getIngredients", 1), supplier, roleValue);
        if (!(result instanceof List<?> typed)) {
            return List.of();
        }

        List<ItemStack> stacks = new ArrayList<>();
        for (Object ingredient : typed) {
            // Ingredients whose Optional is empty, or whose stack is empty or air, are skipped,
            // which leaves only item outputs.
            Object maybeStack = Reflect.invoke(Reflect.method(ingredient.getClass(), "getItemStack", 0), ingredient);
            ItemStack stack = null;
            if (maybeStack instanceof Optional<?> optional) {
                Object inner = optional.orElse(null);
                if (inner instanceof ItemStack itemStack) {
                    stack = itemStack;
                }
            }
            if (stack != null && !stack.isEmpty() && stack.getItem() != Items.AIR) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /** Reads each input slot's stacks, its alternatives, from the recipe's slot views. */
    private List<List<ItemStack>> inputSlots(Object manager, Object category, Object recipe) {
        // Each step needs the one before it; the first null ends the chain and yields no slots.
        Object runtime = runtime();
        Object helpers = runtime == null ? null : Reflect.invoke(Reflect.method(runtime.getClass(), "getJeiHelpers", 0), runtime);
        Object factory = helpers == null ? null : Reflect.invoke(Reflect.method(helpers.getClass(), "getFocusFactory", 0), helpers);
        // An empty focus group is passed, so the lookup's focus is not applied to the slot view.
        Object focusGroup = factory == null ? null : Reflect.invoke(Reflect.method(factory.getClass(), "getEmptyFocusGroup", 0), factory);
        Object view = focusGroup == null ? null : Reflect.invoke(
                Reflect.method(manager.getClass(), "createRecipeSlotsView", 3), manager, category, recipe, focusGroup);
        if (!(view instanceof Optional<?> optional) || optional.isEmpty()) {
            return List.of();
        }
        Object slotViews = Reflect.invoke(
                Reflect.method(optional.get().getClass(), "getSlotViews", 1), optional.get(), role("INPUT"));
        if (!(slotViews instanceof List<?> slots)) {
            return List.of();
        }

        List<List<ItemStack>> result = new ArrayList<>();
        for (Object slot : slots) {
            Object stacks = Reflect.invoke(Reflect.method(slot.getClass(), "getItemStacks", 0), slot);
            if (stacks instanceof Stream<?> stream) {
                // Non-ItemStack entries, empty stacks and air are filtered out, and a slot left
                // with nothing is dropped, so fewer slots than the recipe has can come back.
                List<ItemStack> alternatives = stream.filter(ItemStack.class::isInstance).map(ItemStack.class::cast)
                        .filter(stack -> !stack.isEmpty() && stack.getItem() != Items.AIR).toList();
                if (!alternatives.isEmpty()) {
                    result.add(alternatives);
                }
            }
        }
        return result;
    }

    public boolean showRecipes(ItemStack stack) {
        Object runtime = runtime();
        if (runtime == null) {
            return false;
        }
        Object focus = focusFor(runtime, stack, "OUTPUT");
        Object gui = Reflect.invoke(Reflect.method(runtime.getClass(), "getRecipesGui", 0), runtime);
        if (focus == null || gui == null) {
            return false;
        }
        // show is looked up by its List parameter type, and the focus is passed as a one-element
        // list.
        return Reflect.invokeVoid(Reflect.method(gui.getClass(), "show", List.class), gui, List.of(focus));
    }

    /** Reads the stack under the mouse in JEI's ingredient list overlay. */
    public ItemStack hoveredStack() {
        Object runtime = runtime();
        if (runtime == null) {
            return ItemStack.EMPTY;
        }
        Object overlay = Reflect.invoke(Reflect.method(runtime.getClass(), "getIngredientListOverlay", 0), runtime);
        Object itemType = Reflect.staticField(vanillaTypes, "ITEM_STACK");
        if (overlay == null || itemType == null) {
            return ItemStack.EMPTY;
        }
        Object result = Reflect.invoke(
                Reflect.method(overlay.getClass(), "getIngredientUnderMouse", 1), overlay, itemType);
        // The overlay result is accepted either wrapped in an Optional or as a bare ItemStack;
        // anything else gives EMPTY.
        if (result instanceof Optional<?> optional) {
            Object inner = optional.orElse(null);
            return inner instanceof ItemStack stack ? stack : ItemStack.EMPTY;
        }
        return result instanceof ItemStack stack ? stack : ItemStack.EMPTY;
    }
}
