/*
 * Builds, caches and serves a map from each craftable item to the recipes that make it, taken from
 * the recipe displays in the local player's client recipe book. recipesFor goes through index().
 * index() returns an empty map while there is no player or level, reuses the cached map while the
 * summed display count is unchanged, and otherwise rebuilds it by passing each display entry
 * through toOption. toOption resolves the result stack, picks input slots by display kind, and has
 * mergeSlots fold identical candidate lists into counted inputs. invalidate drops the cache so the
 * next lookup rebuilds it.
 */
package com.pellerex.craftgoal.recipe;

import com.pellerex.craftgoal.CraftGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

/**
 * Recipes the client knows from the local player's recipe book. An ingredient slot may resolve to
 * several candidate items (planks, for example).
 */
public class VanillaRecipeSource implements RecipeSource {

    /**
     * Null until the first lookup and again after invalidate; each list in it is ordered by
     * RecipeOption.BY_COST.
     */
    private Map<Item, List<RecipeOption>> index;
    /**
     * Display count the current index was built from, compared with a fresh count on every index()
     * call.
     */
    private int indexedEntries;

    @Override
    public String name() {
        return "vanilla";
    }

    @Override
    public boolean isAvailable() {
        return Minecraft.getInstance().player != null && Minecraft.getInstance().level != null;
    }

    @Override
    public void invalidate() {
        index = null;
        indexedEntries = 0;
    }

    @Override
    public List<RecipeOption> recipesFor(Item item) {
        // An item with no recipe, or a lookup made while no player or level exists, yields an
        // empty immutable list.
        return index().getOrDefault(item, List.of());
    }

    private Map<Item, List<RecipeOption>> index() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return Map.of();
        }
        ClientRecipeBook book = player.getRecipeBook();
        // The entry count is a cheap change detector: the index is rebuilt whenever the number of
        // known recipe displays differs from the one it was built from.
        int entries = 0;
        for (RecipeCollection collection : book.getCollections()) {
            entries += collection.getRecipes().size();
        }
        // Both checks are needed: after invalidate the count is 0, so without the null check an
        // empty book would return a null index instead of building once.
        if (index != null && entries == indexedEntries) {
            return index;
        }

        ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
        Map<Item, List<RecipeOption>> built = new HashMap<>();
        for (RecipeCollection collection : book.getCollections()) {
            for (RecipeDisplayEntry entry : collection.getRecipes()) {
                RecipeOption option = toOption(entry, context);
                if (option != null) {
                    built.computeIfAbsent(option.output(), o -> new ArrayList<>()).add(option);
                }
            }
        }
        // Sorting happens once per rebuild, so lookups return lists already ordered by BY_COST
        // without sorting on each call.
        built.values().forEach(options -> options.sort(RecipeOption.BY_COST));
        index = built;
        indexedEntries = entries;
        CraftGoal.LOGGER.debug("Indexed {} recipe displays into {} craftable items", entries, built.size());
        return index;
    }

    private RecipeOption toOption(RecipeDisplayEntry entry, ContextMap context) {
        // Resolve the output first; a recipe without a resolvable result is skipped before its
        // ingredient slots are looked at.
        List<ItemStack> results;
        try {
            // Any exception while resolving drops only this entry rather than aborting the whole
            // rebuild.
            results = entry.resultItems(context);
        } catch (Exception e) {
            return null;
        }
        // Only the first non-empty result stack is kept as the output; any further result stacks
        // are ignored.
        ItemStack result = results.stream()
                .filter(stack -> !stack.isEmpty())
                .findFirst()
                .orElse(ItemStack.EMPTY);
        if (result.isEmpty() || result.getItem() == Items.AIR) {
            return null;
        }
        List<SlotDisplay> slots = inputSlots(entry.display());
        if (slots.isEmpty()) {
            return null; // display kind without plain input slots -- nothing to plan
        }

        List<RecipeOption.Input> inputs = mergeSlots(slots, context);
        if (inputs.isEmpty()) {
            return null;
        }
        String id = entry.id().toString();
        // The count is clamped to at least 1, so a result stack reporting 0 still counts as
        // producing one item.
        return new RecipeOption(id, name(), result.getItem(), Math.max(1, result.getCount()), inputs);
    }

    private static List<SlotDisplay> inputSlots(RecipeDisplay display) {
        // Smithing contributes three slots (template, base, addition), while furnace and
        // stonecutter contribute one each; any other display kind gives an empty list and the
        // recipe is skipped.
        return switch (display) {
            case ShapedCraftingRecipeDisplay shaped -> shaped.ingredients();
            case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients();
            case FurnaceRecipeDisplay furnace -> List.of(furnace.ingredient());
            case StonecutterRecipeDisplay stonecutter -> List.of(stonecutter.input());
            case SmithingRecipeDisplay smithing -> List.of(smithing.template(), smithing.base(), smithing.addition());
            default -> List.of();
        };
    }

    private static List<RecipeOption.Input> mergeSlots(List<SlotDisplay> slots, ContextMap context) {
        // Slots with equal candidate lists (same items in the same order) merge into one input,
        // and the LinkedHashMap keeps first-appearance order. For example, four slots resolving to
        // the same plank list become one Input with count 4.
        Map<List<Item>, Integer> merged = new LinkedHashMap<>();
        for (SlotDisplay slot : slots) {
            List<Item> candidates = candidatesOf(slot, context);
            // Slots with no usable candidates add nothing, so a recipe whose every slot is empty
            // ends with no inputs and is skipped by toOption.
            if (candidates.isEmpty()) {
                continue;
            }
            merged.merge(candidates, 1, Integer::sum);
        }
        List<RecipeOption.Input> inputs = new ArrayList<>(merged.size());
        merged.forEach((candidates, count) -> inputs.add(new RecipeOption.Input(candidates, count)));
        return inputs;
    }

    private static List<Item> candidatesOf(SlotDisplay slot, ContextMap context) {
        List<ItemStack> stacks;
        try {
            stacks = slot.resolveForStacks(context);
        } catch (Exception e) {
            // A slot that fails to resolve is treated as having no candidates.
            return List.of();
        }
        List<Item> candidates = new ArrayList<>();
        for (ItemStack stack : stacks) {
            // Empty and air stacks are skipped, and repeated items are dropped while first-seen
            // order is kept, so equal slots build equal merge keys.
            if (!stack.isEmpty() && stack.getItem() != Items.AIR && !candidates.contains(stack.getItem())) {
                candidates.add(stack.getItem());
            }
        }
        // An immutable copy, so a list used as a map key in mergeSlots cannot change after
        // insertion.
        return List.copyOf(candidates);
    }
}
