// Stand-in for JEI's Internal: the JEI runtime and what the mod reaches through it by reflection
// (focus factory, recipe manager with its category and recipe lookups and each recipe's
// ingredients, recipes GUI, ingredient list overlay), answering from every recipe of the world
// file. There is no runtime unless the jei mod is installed.
package mezz.jei.common;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.RecipeViewerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public final class Internal {
    private Internal() {
    }

    public static Runtime getJeiRuntime() {
        return FabricLoader.getInstance().isModLoaded("jei") ? new Runtime() : null;
    }

    public static final class Runtime {
        private Runtime() {
        }

        public Helpers getJeiHelpers() {
            return new Helpers();
        }

        public RecipeManager getRecipeManager() {
            return new RecipeManager();
        }

        public RecipesGui getRecipesGui() {
            return new RecipesGui();
        }

        public IngredientListOverlay getIngredientListOverlay() {
            return new IngredientListOverlay();
        }
    }

    public static final class Helpers {
        private Helpers() {
        }

        public FocusFactory getFocusFactory() {
            return new FocusFactory();
        }
    }

    public static final class FocusFactory {
        private FocusFactory() {
        }

        /**
         * The type is ignored; JEI uses it to wrap the stack as a typed ingredient.
         */
        public Focus createFocus(RecipeIngredientRole role, VanillaTypes type, ItemStack stack) {
            return new Focus(role, stack);
        }

        /** A focus group, here a plain list of focuses. */
        public List<Focus> getEmptyFocusGroup() {
            return List.of();
        }
    }

    /** A stack in a role: the recipes that make it (OUTPUT) or use it (INPUT). */
    public static final class Focus {
        private final RecipeIngredientRole role;
        private final ItemStack stack;

        private Focus(RecipeIngredientRole role, ItemStack stack) {
            this.role = role;
            this.stack = stack;
        }

        private boolean matches(RecipeDisplayEntry recipe) {
            return new Ingredients(recipe).stacks(role).stream().anyMatch(other -> other.getItem() == stack.getItem());
        }
    }

    public static final class RecipeManager {
        private RecipeManager() {
        }

        public Lookup<Category> createRecipeCategoryLookup() {
            return new Lookup<>(null, recipes -> recipes.map(RecipeViewerScreen::category).distinct().map(Category::new));
        }

        public Lookup<RecipeDisplayEntry> createRecipeLookup(String recipeType) {
            return new Lookup<>(recipeType, Function.identity());
        }

        public Ingredients getRecipeIngredients(Category category, RecipeDisplayEntry recipe) {
            return new Ingredients(recipe);
        }

        public Optional<Ingredients> createRecipeSlotsView(Category category, RecipeDisplayEntry recipe, List<Focus> focusGroup) {
            return Optional.of(new Ingredients(recipe));
        }
    }

    public static final class Category {
        private final String recipeType;

        private Category(String recipeType) {
            this.recipeType = recipeType;
        }

        public String getRecipeType() {
            return recipeType;
        }
    }

    /** The world's recipes (of one recipe type, when given) limited to those matching a focus. */
    public static final class Lookup<T> {
        private final String recipeType;
        private final Function<Stream<RecipeDisplayEntry>, Stream<T>> view;
        private List<Focus> focuses = List.of();

        private Lookup(String recipeType, Function<Stream<RecipeDisplayEntry>, Stream<T>> view) {
            this.recipeType = recipeType;
            this.view = view;
        }

        public Lookup<T> limitFocus(List<Focus> focuses) {
            this.focuses = focuses;
            return this;
        }

        public Stream<T> get() {
            return view.apply(Main.worldRecipes().stream()
                    .filter(recipe -> recipeType == null || recipeType.equals(RecipeViewerScreen.category(recipe)))
                    .filter(recipe -> focuses.isEmpty() || focuses.stream().anyMatch(focus -> focus.matches(recipe))));
        }
    }

    /** A recipe's ingredients by role: every stack of every input slot, each alternative among them, and the result;
     *  and its slot views, each slot with its alternatives. */
    public static final class Ingredients {
        private final RecipeDisplayEntry recipe;

        private Ingredients(RecipeDisplayEntry recipe) {
            this.recipe = recipe;
        }

        private List<List<ItemStack>> slots(RecipeIngredientRole role) {
            return role == RecipeIngredientRole.OUTPUT ? List.of(List.of(RecipeViewerScreen.result(recipe)))
                    : RecipeViewerScreen.inputs(recipe);
        }

        private List<ItemStack> stacks(RecipeIngredientRole role) {
            return slots(role).stream().flatMap(List::stream).toList();
        }

        public List<Ingredient> getIngredients(RecipeIngredientRole role) {
            return stacks(role).stream().map(Ingredient::new).toList();
        }

        public List<SlotView> getSlotViews(RecipeIngredientRole role) {
            return slots(role).stream().map(SlotView::new).toList();
        }
    }

    public record SlotView(List<ItemStack> stacks) {
        public Stream<ItemStack> getItemStacks() {
            return stacks.stream();
        }
    }

    public static final class Ingredient {
        private final ItemStack stack;

        private Ingredient(ItemStack stack) {
            this.stack = stack;
        }

        public Optional<ItemStack> getItemStack() {
            return Optional.of(stack);
        }
    }

    public static final class RecipesGui {
        private RecipesGui() {
        }

        public void show(List<Focus> focuses) {
            if (!focuses.isEmpty()) RecipeViewerScreen.show("JEI", focuses.getFirst().stack);
        }
    }

    public static final class IngredientListOverlay {
        private IngredientListOverlay() {
        }

        /** The stack under the mouse on the recipe screen. */
        public Optional<ItemStack> getIngredientUnderMouse(VanillaTypes type) {
            return Optional.of(RecipeViewerScreen.hovered()).filter(stack -> !stack.isEmpty());
        }
    }
}
