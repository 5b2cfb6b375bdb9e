/*
 * Checks GoalResolver against small recipe graphs written as text, so each expected plan can be
 * traced by hand. graph turns lines such as "stick 4 = oak_planks|birch_planks 2" into
 * RecipeOptions. resolve passes a graph and an ItemStock to GoalResolver.resolve. plan flattens
 * the result into one string of materials and steps. Some tests change the shared CraftGoalConfig
 * object and restore it in finally blocks, because later tests read the same object.
 */
package com.pellerex.craftgoal.recipe;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.inventory.ItemStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The resolver's rules over hand-made recipe graphs of the default world's items. */
class GoalResolverRulesTest {
    static final Play PLAY = new Play();
    static final CraftGoalConfig CONFIG = CraftGoalConfig.get();
    /**
     * In the pickaxe and stick recipes oak planks come first among the alternatives, so with no
     * stock the oak branch is the one expected.
     */
    static final String[] WOOD = {"wooden_pickaxe 1 = oak_planks|birch_planks 3, stick 2",
            "stick 4 = oak_planks|birch_planks 2", "oak_planks 4 = oak_log 1", "birch_planks 4 = birch_log 1"};

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(id)).orElseThrow();
    }

    static String id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).getPath();
    }

    /** Recipes written "output count = alternative|alternative count, ...", in order per output. */
    static Map<Item, List<RecipeOption>> graph(String... recipes) {
        Map<Item, List<RecipeOption>> graph = new HashMap<>();
        for (String recipe : recipes) {
            // sides[0] holds the output id and the amount one craft makes; sides[1] holds the
            // comma-separated inputs.
            String[] sides = recipe.split(" = "), output = sides[0].split(" ");
            // Each input is "ids count", where the ids may list alternatives joined by |; an
            // unknown id fails inside item through orElseThrow.
            List<RecipeOption.Input> inputs = Stream.of(sides[1].split(", ")).map(input -> input.split(" "))
                    .map(p -> new RecipeOption.Input(Stream.of(p[0].split("\\|")).map(GoalResolverRulesTest::item).toList(),
                            Integer.parseInt(p[1]))).toList();
            // Options are appended per output in line order, so a recipeChoice index refers to
            // that order.
            graph.computeIfAbsent(item(output[0]), o -> new ArrayList<>())
                    .add(new RecipeOption(recipe, "test", item(output[0]), Integer.parseInt(output[1]), inputs));
        }
        return graph;
    }

    /**
     * stock alternates id and count, as in "stick", 2, "oak_log", 1. An item with no options in
     * the graph gets an empty list and ends up among the raw materials.
     */
    static ResolvedGoal resolve(Goal goal, Map<Item, List<RecipeOption>> graph, Object... stock) {
        ItemStock owned = new ItemStock();
        for (int at = 0; at < stock.length; at += 2) owned.add(item((String) stock[at]), (Integer) stock[at + 1]);
        return GoalResolver.resolve(goal, owned, i -> graph.getOrDefault(i, List.of()));
    }

    static Goal goal(String item, int count) {
        return new Goal(item(item), count);
    }

    /** "item required/have/missing, ... | item amount@depth, ..." */
    static String plan(ResolvedGoal resolved) {
        // Materials print as required/have/missing and steps as amount@depth, where depth 0 is the
        // goal itself.
        return resolved.materials().stream().map(m -> id(m.item()) + " " + m.required() + "/" + m.have() + "/" + m.missing())
                .collect(joining(", ")) + " | " + resolved.steps().stream()
                .map(s -> id(s.item()) + " " + s.amount() + "@" + s.depth()).collect(joining(", "));
    }

    @Test
    void grossAndNetPassesSpendStockAndListStepsDeepestFirst() {
        Map<Item, List<RecipeOption>> wood = graph(WOOD);
        // One pickaxe needs 3 planks and 2 sticks. One stick craft turns 2 planks into 4 sticks,
        // so 5 planks are needed, and two log crafts of 4 cover them: 2 logs. Planks are listed at
        // the 5 needed, not the 8 made. With 2 sticks and 1 log in stock, only the pickaxe's 3
        // planks remain, so the 1 log covers them. Yet required stays at the gross 2.
        assertEquals("oak_log 2/0/2 | oak_planks 5@2, stick 2@1, wooden_pickaxe 1@0",
                plan(resolve(goal("wooden_pickaxe", 1), wood)));
        // The planks left over from the pickaxe's crafts make the sticks.
        assertEquals("oak_log 2/0/2 | oak_planks 8@2, stick 4@1, wooden_pickaxe 2@0",
                plan(resolve(goal("wooden_pickaxe", 2), wood)));
        // Sticks in stock are spent and their steps (and the planks under them) dropped; the
        // gross pass still counts what the whole tree needs.
        assertEquals("oak_log 2/1/0 | oak_planks 3@1, wooden_pickaxe 1@0",
                plan(resolve(goal("wooden_pickaxe", 1), wood, "stick", 2, "oak_log", 1)));
    }

    @Test
    void rawItemsFromConfigAndGoalAndARecipeChoice() {
        // Adds a second stick recipe from one log after the plank one, so sticks have options at
        // indexes 0 and 1.
        Map<Item, List<RecipeOption>> wood = graph(Stream.concat(Stream.of(WOOD), Stream.of("stick 2 = oak_log 1"))
                .toArray(String[]::new));
        // alwaysRaw stops expansion at stick even though it has recipes. The 2 sticks are listed
        // as missing, and only the 3 planks still come from 1 log.
        CONFIG.alwaysRaw.add("minecraft:stick");
        try {
            assertEquals("stick 2/0/2, oak_log 1/0/1 | oak_planks 3@1, wooden_pickaxe 1@0",
                    plan(resolve(goal("wooden_pickaxe", 1), wood)));
        } finally {
            CONFIG.alwaysRaw.clear();
        }
        Goal goal = goal("wooden_pickaxe", 1);
        // The entries that are not valid ids or name no item are expected to be passed over.
        // oak_planks becomes raw: 3 for the pickaxe plus 2 for the sticks is 5.
        goal.rawOverrides.addAll(List.of("minecraft:oak_planks", "not an id", "minecraft:no_such_item"));
        assertEquals("oak_planks 5/0/5 | stick 2@1, wooden_pickaxe 1@0", plan(resolve(goal, wood)));
        goal.rawOverrides.clear();
        goal.recipeChoice.put("minecraft:stick", 3); // wraps round to the second stick recipe
        // With two stick options, index 3 wraps to 3 mod 2 = 1, the one-log recipe. That is 1 log
        // for 2 sticks plus 1 log for 3 planks: 2 logs.
        assertEquals("oak_log 2/0/2 | oak_planks 3@1, stick 2@1, wooden_pickaxe 1@0", plan(resolve(goal, wood)));
    }

    @Test
    void unpackingRecipesAreSkippedAndCyclesCut() {
        // The first ingot recipe undoes the block recipe, so by default it is passed over for
        // raw_iron: 9 ingots take 9 crafts and 9 raw iron.
        Map<Item, List<RecipeOption>> iron = graph("iron_ingot 9 = iron_block 1", "iron_ingot 1 = raw_iron 1",
                "iron_block 1 = iron_ingot 9");
        assertEquals("raw_iron 9/0/9 | iron_ingot 9@0", plan(resolve(goal("iron_ingot", 9), iron)));
        Goal chosen = goal("iron_ingot", 9);
        chosen.recipeChoice.put("minecraft:iron_ingot", 0); // a chosen unpacking recipe is followed
        assertEquals("iron_block 1/0/1 | iron_ingot 9@0", plan(resolve(chosen, iron)));

        // coal's first recipe leads back to the torch being made, so its second is taken;
        // stone's only recipe leads back to the furnace, so stone is fetched raw.
        ResolvedGoal torch = resolve(goal("torch", 1), graph("torch 1 = coal 1", "coal 1 = torch 1", "coal 2 = stick 1"));
        // The torch needs one coal, and the second coal recipe makes 2 per stick, so a single
        // stick is enough.
        assertEquals("stick 1/0/1 | coal 1@1, torch 1@0", plan(torch));
        ResolvedGoal furnace = resolve(goal("furnace", 1), graph("furnace 1 = stone 8", "stone 1 = furnace 1"));
        assertEquals("stone 8/0/8 | furnace 1@0", plan(furnace));
        // Cutting a cycle is expected not to set the truncated flag, which only the limits tested
        // below set.
        assertFalse(torch.truncated() || furnace.truncated());
    }

    @Test
    void anAlternativeIsChosenByStockElseARecipeLessNonBlockOne() {
        // With no stock, stick has a recipe and oak_log is a block item, so coal is the
        // alternative expected.
        Map<Item, List<RecipeOption>> chest = graph("chest 1 = stick|oak_log|coal 2", "stick 4 = oak_planks 2");
        assertEquals("coal 2/0/2 | chest 1@0", plan(resolve(goal("chest", 1), chest)));
        // Stock decides first: 5 oak logs cover the 2 needed while 1 coal does not, so oak_log is
        // taken and nothing is missing.
        assertEquals("oak_log 2/5/0 | chest 1@0", plan(resolve(goal("chest", 1), chest, "oak_log", 5, "coal", 1)));
        // When both alternatives have recipes, stick is taken: 2 sticks need one craft of 4 from a
        // single log.
        assertEquals("oak_log 1/0/1 | stick 2@1, chest 1@0", plan(resolve(goal("chest", 1), graph("chest 1 = stick|oak_planks 2",
                "stick 4 = oak_log 1", "oak_planks 4 = oak_log 1"))));
    }

    @Test
    void depthAndNodeBudgetMarkTheResultTruncated() {
        int depth = CONFIG.maxRecipeDepth;
        CONFIG.maxRecipeDepth = 1;
        try {
            ResolvedGoal shallow = resolve(goal("wooden_pickaxe", 1), graph(WOOD));
            // Depth 1 reaches the sticks and the pickaxe's planks but not the planks under the
            // sticks, which become 2 raw planks beside 1 log for the other 3.
            assertEquals("oak_planks 2/0/2, oak_log 1/0/1 | oak_planks 3@1, stick 2@1, wooden_pickaxe 1@0", plan(shallow));
            assertTrue(shallow.truncated());
            // Owned items past the depth are still spent: nothing is missing.
            assertTrue(plan(resolve(goal("wooden_pickaxe", 1), graph(WOOD), "oak_planks", 5)).startsWith("oak_planks 2/5/0"));
        } finally {
            CONFIG.maxRecipeDepth = depth;
        }
        // Each item needs the next one twice: 2^levels nodes, well within the depth limit.
        List<Item> items = new ArrayList<>();
        // Takes registry items in order, AIR excluded, so a chain of up to 17 distinct items can
        // be built without naming them.
        BuiltInRegistries.ITEM.forEach(i -> { if (i != Items.AIR) items.add(i); });
        for (int levels : new int[] {8, 16}) {
            List<String> recipes = new ArrayList<>();
            for (int at = 0; at < levels; at++) {
                String next = id(items.get(at + 1));
                // Item at needs item at+1 as two separate inputs of 1, so each level doubles the
                // number of nodes.
                recipes.add(id(items.get(at)) + " 1 = " + next + " 1, " + next + " 1");
            }
            ResolvedGoal wide = resolve(new Goal(items.getFirst(), 1), graph(recipes.toArray(String[]::new)));
            assertTrue(levels < CONFIG.maxRecipeDepth);
            // The tree has 2^8 = 256 nodes at 8 levels and 2^16 = 65536 at 16. Only the larger is
            // expected to exceed the node budget. The assertion just above rules out the depth
            // limit as the cause.
            assertEquals(levels == 16, wide.truncated(), levels + " levels");
        }
    }
}
