// Stand-in for EMI's EmiApi (the EMI recipe viewer), with only what the mod reaches by reflection:
// the recipe manager (recipes by output, from every recipe of the world file), show-recipes and
// the hovered stack. It answers nothing unless the emi mod is installed.
package dev.emi.emi.api;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.RecipeViewerScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public final class EmiApi {
    private EmiApi() {
    }

    private static boolean installed() {
        return FabricLoader.getInstance().isModLoaded("emi");
    }

    public static RecipeManager getRecipeManager() {
        return installed() ? new RecipeManager() : null;
    }

    public static void displayRecipes(EmiStack stack) {
        if (installed()) RecipeViewerScreen.show("EMI", stack.getItemStack());
    }

    /** The stack under the mouse on the recipe screen, else null. */
    public static StackInteraction getHoveredStack(boolean includeStandard) {
        ItemStack stack = RecipeViewerScreen.hovered();
        return installed() && !stack.isEmpty() ? new StackInteraction(EmiStack.of(stack)) : null;
    }

    public static final class RecipeManager {
        private RecipeManager() {
        }

        public List<Recipe> getRecipesByOutput(EmiStack stack) {
            return RecipeViewerScreen.recipesFor(stack.getItemStack().getItem()).stream().map(Recipe::new).toList();
        }
    }

    /** One recipe: an ingredient per input slot (its alternatives), and the result. */
    public static final class Recipe {
        private final RecipeDisplayEntry entry;

        private Recipe(RecipeDisplayEntry entry) {
            this.entry = entry;
        }

        public String getId() {
            return entry.id().toString();
        }

        public List<EmiIngredient> getInputs() {
            return RecipeViewerScreen.inputs(entry).stream()
                    .map(slot -> new EmiIngredient(slot.stream().map(EmiStack::of).toList())).toList();
        }

        public List<EmiStack> getOutputs() {
            return List.of(EmiStack.of(RecipeViewerScreen.result(entry)));
        }
    }

    public static final class StackInteraction {
        private final EmiIngredient stack;

        private StackInteraction(EmiIngredient stack) {
            this.stack = stack;
        }

        public EmiIngredient getStack() {
            return stack;
        }
    }
}
