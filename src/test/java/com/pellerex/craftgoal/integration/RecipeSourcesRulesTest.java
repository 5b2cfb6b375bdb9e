/*
 * Checks recipe lookup with no viewer mod installed: the source order set by the recipeViewer
 * setting, how recipe book entries become options with per-slot alternatives, rebuilding the index
 * after the book changes, and that viewer sources and the Reflect helpers return empty, false or
 * null instead of throwing. The game joins once in the static initialiser, so every test sees the
 * default world's recipe book.
 */
package com.pellerex.craftgoal.integration;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellerex.craftgoal.Play;
import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.recipe.RecipeIndex;
import com.pellerex.craftgoal.recipe.RecipeSource;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Recipe sources with no viewer installed: the recipe book of the default world. */
class RecipeSourcesRulesTest {
    static final Play PLAY = new Play();
    /**
     * The same instance the mod reads, so setting recipeViewer here takes effect at once.
     */
    static final CraftGoalConfig CONFIG = CraftGoalConfig.get();

    static {
        PLAY.run("join");
    }

    /**
     * An unknown id throws, so a mistyped id fails the test.
     */
    static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(id)).orElseThrow();
    }

    /** "recipe id: output count <- count alternative|alternative, ...; next recipe ..." */
    static String recipes(String id) {
        // Each input slot lists every candidate item, so a slot taking any of several planks reads
        // oak_planks|birch_planks.
        return RecipeIndex.recipesFor(item(id)).stream().map(option -> option.id() + ": " + option.outputCount() + " <- "
                + option.inputs().stream().map(input -> input.count() + " " + input.candidates().stream()
                        .map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).collect(joining("|")))
                .collect(joining(", ")) + " (" + option.source() + ")").collect(joining("; "));
    }

    @Test
    void theViewerPreferencePicksSourcesInOrderAndTheFirstWithRecipesAnswers() {
        try {
            // Each row pairs a preference with the expected source order: auto tries every viewer
            // before vanilla, a named viewer is matched whatever its case and is still followed by
            // vanilla.
            for (String[] row : new String[][] {{"auto", "emi rei jei vanilla"}, {"REI", "rei vanilla"}, {"vanilla", "vanilla"}}) {
                CONFIG.recipeViewer = row[0];
                assertEquals(row[1], RecipeIndex.orderedSources().stream().map(RecipeSource::name).collect(joining(" ")));
                // With no viewer installed, every order falls through to vanilla, which answers
                // for planks.
                assertEquals("minecraft:oak_planks: 4 <- 1 oak_log (vanilla)", recipes("oak_planks"));
            }
        } finally {
            // Restored in finally because the config object is shared with later tests.
            CONFIG.recipeViewer = "auto";
        }
    }

    @Test
    void theRecipeBookIsReadPerDisplayKindWithSlotAlternatives() {
        // contains, not equals, because stick has further recipes after this one.
        assertTrue(recipes("stick").contains("minecraft:stick: 4 <- 2 oak_planks|birch_planks (vanilla)"));
        assertEquals("minecraft:stone: 1 <- 1 cobblestone (vanilla)", recipes("stone"));
        // Crafting and stonecutting recipes are both read, each with its own output count.
        assertEquals("minecraft:stone_slab: 6 <- 3 stone (vanilla); "
                + "minecraft:stone_slab_from_stonecutting: 2 <- 1 stone (vanilla)", recipes("stone_slab"));
        // A smithing recipe lists template, base and addition as three inputs.
        assertEquals("minecraft:netherite_pickaxe_smithing: 1 <- 1 netherite_upgrade_smithing_template, "
                + "1 diamond_pickaxe, 1 netherite_ingot (vanilla)", recipes("netherite_pickaxe"));
        assertEquals("minecraft:iron_ingot_from_iron_block: 9 <- 1 iron_block (vanilla); " // cheapest first
                + "minecraft:iron_ingot: 1 <- 1 raw_iron (vanilla)", recipes("iron_ingot"));
    }

    @Test
    void theIndexIsRebuiltWhenTheRecipeBookChanges() {
        // Torch is not in the default recipe book, so it has no recipe yet.
        assertEquals("", recipes("torch"));
        // Adds the torch recipe from the world's full list to the player's book; the next lookup
        // must see it.
        Minecraft.getInstance().player.getRecipeBook().add(Main.worldRecipes().stream()
                .filter(entry -> entry.id().toString().equals("minecraft:torch")).findFirst().orElseThrow());
        assertEquals("minecraft:torch: 4 <- 1 coal, 1 stick (vanilla)", recipes("torch"));
    }

    @Test
    void viewersWithAClassOrMemberMissingFindNothingAndNeverThrow() {
        // Each viewer's classes are missing, so none is available and each returns an empty list
        // for stick.
        for (RecipeSource viewer : RecipeViewers.sources()) {
            assertFalse(viewer.isAvailable(), viewer.name());
            assertEquals(List.of(), viewer.recipesFor(item("stick")));
        }
        ItemStack stick = new ItemStack(item("stick"));
        // Asking a missing viewer to show recipes gives false rather than an exception.
        assertFalse(new EmiRecipeSource().showRecipes(stick) || new ReiRecipeSource().showRecipes(stick)
                || new JeiRecipeSource().showRecipes(stick));
        assertTrue(new EmiRecipeSource().hoveredStack().isEmpty() && new JeiRecipeSource().hoveredStack().isEmpty());

        // An unknown class name gives null.
        assertNull(Reflect.findClass("dev.emi.emi.api.NoSuchApi"));
        assertNull(Reflect.method(null, "getRecipeManager", 0));
        assertNull(Reflect.method(String.class, "noSuchMember", 0));
        // length exists but takes no int, so the exact-type lookup fails.
        assertNull(Reflect.method(String.class, "length", int.class));
        assertNull(Reflect.staticFactory(String.class, "concat", String.class)); // not static
        assertNull(Reflect.staticField(Integer.class, "NO_SUCH_FIELD"));
        assertNull(Reflect.staticField(null, "ITEM_STACK"));
        // Found by name and parameter count alone.
        Method charAt = Reflect.method(String.class, "charAt", 1);
        assertNull(Reflect.invoke(charAt, "", 5)); // throws inside
        assertNull(Reflect.invoke(null, ""));
        // invokeVoid gives false both when the call throws and when the method is null.
        assertFalse(Reflect.invokeVoid(charAt, "", 5) || Reflect.invokeVoid(null, ""));
    }
}
