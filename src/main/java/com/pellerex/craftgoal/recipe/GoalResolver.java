package com.pellerex.craftgoal.recipe;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.inventory.InventoryCounter;
import com.pellerex.craftgoal.inventory.ItemStock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Resolves a {@link Goal} into a flat bill of materials and crafting steps by walking the recipe
 *  tree, spending a copy of the {@link ItemStock} so owned items and intermediates are not
 *  fetched again. */
public final class GoalResolver {
    /* Keeps a runaway or very wide recipe tree from hanging the client thread. */
    private static final int NODE_BUDGET = 20000;

    private final Goal goal;
    private final CraftGoalConfig config;
    private final ItemStock initialStock;
    private final Function<Item, List<RecipeOption>> lookup;

    /* Items treated as raw no matter what recipes exist, merged from config and per goal. */
    private final Set<Item> forcedRaw = new HashSet<>();
    /* Memoized chosen candidate per input alternative set, so a list used many times resolves
     * to one item consistently. */
    private final Map<List<Item>, Item> chosenCandidates = new HashMap<>();
    /* Memoized check whether an option is an unpacking recipe; it does not depend on the path,
     * so it is safe to cache. */
    private final Map<RecipeOption, Boolean> unpacking = new HashMap<>();

    /**
     * alwaysRaw and rawOverrides ids that do not parse or are not registered are ignored.
     */
    private GoalResolver(Goal goal, ItemStock stock, Function<Item, List<RecipeOption>> lookup) {
        this.goal = goal;
        this.config = CraftGoalConfig.get();
        this.initialStock = stock;
        this.lookup = lookup;
        for (String id : config.alwaysRaw) resolveItem(id).ifPresent(forcedRaw::add);
        for (String id : goal.rawOverrides) resolveItem(id).ifPresent(forcedRaw::add);
    }

    public static ResolvedGoal resolve(Goal goal, ItemStock stock) {
        return resolve(goal, stock, RecipeIndex::recipesFor);
    }

    /** Resolves against a caller-supplied recipe lookup. */
    public static ResolvedGoal resolve(Goal goal, ItemStock stock, Function<Item, List<RecipeOption>> lookup) {
        return new GoalResolver(goal, stock, lookup).run();
    }

    private ResolvedGoal run() {
        Item target = goal.itemOrAir();
        // A goal with no valid item resolves to an empty, non-truncated result.
        if (target == Items.AIR) return new ResolvedGoal(goal, List.of(), List.of(), false);

        /* Two passes, because the full requirement and what is still missing need different accounting.
         * - The GROSS pass spends no stock, so its raw list is everything the goal needs.
         * - The NET pass spends owned items on the goal, intermediates and raws alike, so its raw
         *   list is only what you actually still have to fetch or mine. */
        Pass gross = new Pass(false);
        gross.expand(target, goal.count, 0);
        Pass net = new Pass(true);
        net.expand(target, goal.count, 0);

        List<ResolvedGoal.Material> materials = new ArrayList<>();
        // Materials are built from the gross raw list. An item the net pass fully covered from
        // stock gets missing = 0.
        for (Map.Entry<Item, Integer> entry : gross.raw.entrySet()) {
            Item item = entry.getKey();
            int required = entry.getValue();
            // This is the untouched initial stock, so have can exceed required.
            int have = initialStock.get(item);
            int missing = net.raw.getOrDefault(item, 0);
            materials.add(new ResolvedGoal.Material(item, required, have, missing));
        }
        // Order: most missing first, then largest requirement, then id.
        materials.sort(Comparator.comparingInt(ResolvedGoal.Material::missing).reversed()
                .thenComparing(Comparator.comparingInt(ResolvedGoal.Material::required).reversed())
                .thenComparing(m -> InventoryCounter.idOf(m.item())));

        /* Steps come from the net pass, so only what still has to be crafted is listed. */
        List<ResolvedGoal.Step> steps = new ArrayList<>();
        net.steps.forEach((item, amount) -> {
            // stepDepth holds the deepest place the item appeared. A shared intermediate therefore
            // sorts ahead of every step that consumes it.
            if (amount > 0) steps.add(new ResolvedGoal.Step(item, amount, net.stepDepth.getOrDefault(item, 0)));
        });
        steps.sort(Comparator.comparingInt(ResolvedGoal.Step::depth).reversed()
                .thenComparing(s -> InventoryCounter.idOf(s.item())));

        // The result is truncated if either pass hit a limit.
        return new ResolvedGoal(goal, List.copyOf(materials), List.copyOf(steps), gross.truncated || net.truncated);
    }

    private Optional<Item> resolveItem(String id) {
        Identifier identifier = Identifier.tryParse(id);
        if (identifier == null) return Optional.empty();
        return BuiltInRegistries.ITEM.getOptional(identifier);
    }

    /** Picks the recipe to use for {@code item}: a per item override wins, else the first
     *  option the resolver does not reject. {@code path} is the chain of ancestors; an option
     *  is rejected if it would lead back into the path, or if it merely unpacks an item that can
     *  be crafted back from its output. Returns null for forced raw items and when every option
     *  is rejected. */
    private RecipeOption recipeFor(Item item, Collection<Item> path) {
        if (forcedRaw.contains(item)) return null;
        List<RecipeOption> options = lookup.apply(item);
        if (options.isEmpty()) return null;
        // Overrides are keyed by item id string and index into the option list.
        Integer override = goal.recipeChoice.get(InventoryCounter.idOf(item));
        if (override != null) {
            // floorMod wraps any index into range: 5 with 3 options gives 2, and -1 gives 2. An
            // override skips the unpacking check, but if it loops back the item becomes raw
            // instead of falling back to another option.
            RecipeOption chosen = options.get(Math.floorMod(override, options.size()));
            return loopsBack(chosen, path) ? null : chosen;
        }
        for (RecipeOption option : options) {
            // Options are tried in the order the lookup returns them.
            if (!isUnpacking(option) && !loopsBack(option, path)) return option;
        }
        return null;
    }

    /** True when {@code option} has a single input that yields more output than it consumes and
     *  one of its input alternatives can in turn be crafted from the output, as when a storage
     *  block is split back into the items it was made of. */
    private boolean isUnpacking(RecipeOption option) {
        return unpacking.computeIfAbsent(option, o -> {
            // Example: one block giving 9 ingots, where ingots craft back into the block, counts
            // as unpacking.
            if (o.inputs().size() != 1) return false;
            RecipeOption.Input input = o.inputs().getFirst();
            if (o.outputCount() <= input.count()) return false; // destructive, not an unpack loop
            for (Item back : input.candidates()) {
                for (RecipeOption reverse : lookup.apply(back)) {
                    for (RecipeOption.Input reverseInput : reverse.inputs()) {
                        if (reverseInput.candidates().contains(o.output())) return true;
                    }
                }
            }
            return false;
        });
    }

    /** True when some input of the option can only be satisfied by items already on the path
     *  being expanded, so following the option would unavoidably re-enter an ancestor. */
    private boolean loopsBack(RecipeOption option, Collection<Item> path) {
        for (RecipeOption.Input input : option.inputs()) {
            // An empty input needs nothing, so it cannot cause a loop.
            if (input.isEmpty()) continue;
            // One alternative that is not on the path is enough to keep the option.
            if (path.containsAll(input.candidates())) return true;
        }
        return false;
    }

    /** Picks which alternative of an input to expand: the one the player has the most of; if none
     *  is stocked, an alternative with no recipe of its own (a non-block one preferred); else the
     *  first. Alternatives on the current path are skipped to stay acyclic, unless every
     *  alternative is on the path. The choice is memoized per input when nothing was skipped, so
     *  an input used many times stays consistent. */
    private Item candidateFor(RecipeOption.Input input, Collection<Item> path) {
        List<Item> usable = input.candidates().stream().filter(c -> !path.contains(c)).toList();
        if (usable.isEmpty()) usable = input.candidates(); // every alternative loops back, decide at the recipe level
        // The memo is used only when nothing was filtered out, because a choice made after
        // removing path items depends on the path.
        boolean cacheable = usable.size() == input.candidates().size();
        if (cacheable) {
            Item cached = chosenCandidates.get(input.candidates());
            if (cached != null) return cached;
        }
        Item best = usable.getFirst();
        int bestStock = initialStock.get(best);
        for (Item candidate : usable) {
            int stock = initialStock.get(candidate);
            // Strictly greater, so ties keep the earlier alternative.
            if (stock > bestStock) {
                best = candidate;
                bestStock = stock;
            }
        }
        /* Nothing stocked: prefer an alternative with no recipe of its own, so a raw material is
         * fetched rather than a craftable one. */
        if (bestStock == 0) {
            Item firstRaw = null;
            for (Item candidate : usable) {
                if (lookup.apply(candidate).isEmpty()) {
                    if (firstRaw == null) firstRaw = candidate;
                    // Among recipe-less alternatives prefer a non-block item.
                    if (!(candidate instanceof BlockItem)) {
                        firstRaw = candidate;
                        break;
                    }
                }
            }
            if (firstRaw != null) best = firstRaw;
        }
        if (cacheable) chosenCandidates.put(input.candidates(), best);
        return best;
    }

    private static int ceilDiv(int value, int divisor) {
        // Rounds up for a positive divisor: 10 with a batch of 4 gives 3 crafts.
        return (value + divisor - 1) / divisor;
    }

    /** One expansion over the recipe tree. The only difference between the two instances run()
     *  creates: a net pass spends a copy of the stock, a gross pass spends none. */
    private final class Pass {
        private final boolean spendStock;
        private final ItemStock stock;
        private final Map<Item, Integer> raw = new LinkedHashMap<>();
        private final ItemStock surplus = new ItemStock();
        private final Map<Item, Integer> steps = new LinkedHashMap<>();
        private final Map<Item, Integer> stepDepth = new HashMap<>();
        private final Deque<Item> path = new ArrayDeque<>();
        private int budget = NODE_BUDGET;
        private boolean truncated;

        private Pass(boolean spendStock) {
            this.spendStock = spendStock;
            // A gross pass has no stock and never reads it, because every use is guarded by
            // spendStock.
            this.stock = spendStock ? initialStock.copy() : null;
        }

        /** Crafts {@code amount} of {@code item}, consuming stocked units when spending. A leftover
         *  that still has a recipe is crafted (recorded as a step); otherwise it is a raw material
         *  and is added to the shopping list. A repeat of anything already on {@link #path}
         *  terminates as raw, which keeps the recursion finite even if the recipe set forms a
         *  cycle. Past max depth or the node budget the item is also taken as raw and the pass is
         *  marked truncated. What a craft makes beyond the request is kept as surplus and spent
         *  first on later requests for the same item. */
        private void expand(Item item, int amount, int depth) {
            if (amount <= 0) return;
            if (spendStock) {
                // Stock is spent before the budget check, so items already owned cost no budget
                // and no depth.
                amount -= stock.take(item, amount);
                if (amount <= 0) return;
            }
            if (budget-- <= 0 || depth > config.maxRecipeDepth) {
                truncated = true;
                raw.merge(item, amount, Integer::sum);
                return;
            }
            // Ancestors become raw without a recipe lookup, which keeps the recursion finite.
            RecipeOption option = path.contains(item) ? null : recipeFor(item, path);
            if (option == null) {
                raw.merge(item, amount, Integer::sum);
                return;
            }
            steps.merge(item, amount, Integer::sum);
            stepDepth.merge(item, depth, Math::max);
            amount -= surplus.take(item, amount);
            if (amount <= 0) return;
            int crafts = ceilDiv(amount, option.outputCount());
            // Example: need 10 with a batch of 4 gives 3 crafts and 2 surplus.
            surplus.add(item, crafts * option.outputCount() - amount);

            // The item is pushed before its inputs expand, so children see it as an ancestor;
            // popping afterwards restores the path for siblings.
            path.push(item);
            for (RecipeOption.Input input : option.inputs()) {
                if (input.isEmpty()) continue;
                Item chosen = candidateFor(input, path);
                // Example: 3 crafts of an input needing 2 request 6.
                expand(chosen, crafts * input.count(), depth + 1);
            }
            path.pop();
        }
    }
}
