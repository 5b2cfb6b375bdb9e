// Stand-in for the recipe screens of the recipe viewers (EMI, REI, JEI): one plain screen that
// their stand-ins share (not a Minecraft class). Show-recipes opens it over the player's
// inventory; it lists the world file's recipes for one item, each row the result then every input
// slot (its first alternative), and remembers the stack under the mouse, which EMI and JEI report
// as hovered. It also reads the world's recipes, known to the recipe book or not, for the viewers.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

public class RecipeViewerScreen extends InventoryScreen {
    private final List<RecipeDisplayEntry> recipes;
    private ItemStack hovered = ItemStack.EMPTY;

    private RecipeViewerScreen(String viewer, ItemStack stack) {
        super(new AbstractContainerMenu(), Component.literal(viewer + ": recipes for " + stack.getHoverName().getString()));
        recipes = recipesFor(stack.getItem());
    }

    /** Opens the recipes for this stack when the world has any; true when shown. */
    public static boolean show(String viewer, ItemStack stack) {
        if (recipesFor(stack.getItem()).isEmpty()) return false;
        Minecraft.getInstance().setScreenAndShow(new RecipeViewerScreen(viewer, stack));
        return true;
    }

    /** The stack under the mouse while this screen is open, else empty. */
    public static ItemStack hovered() {
        return Minecraft.getInstance().gui.screen() instanceof RecipeViewerScreen screen ? screen.hovered : ItemStack.EMPTY;
    }

    public static List<RecipeDisplayEntry> recipesFor(Item item) {
        return Main.worldRecipes().stream().filter(entry -> result(entry).getItem() == item).toList();
    }

    public static ItemStack result(RecipeDisplayEntry entry) {
        return entry.resultItems(new ContextMap()).stream().findFirst().orElse(ItemStack.EMPTY);
    }

    /** Each input slot's alternative stacks. */
    public static List<List<ItemStack>> inputs(RecipeDisplayEntry entry) {
        List<SlotDisplay> slots = switch (entry.display()) {
            case ShapedCraftingRecipeDisplay shaped -> shaped.ingredients();
            case ShapelessCraftingRecipeDisplay shapeless -> shapeless.ingredients();
            case FurnaceRecipeDisplay furnace -> List.of(furnace.ingredient());
            case StonecutterRecipeDisplay stonecutter -> List.of(stonecutter.input());
            case SmithingRecipeDisplay smithing -> List.of(smithing.template(), smithing.base(), smithing.addition());
            default -> List.of();
        };
        return slots.stream().map(slot -> slot.resolveForStacks(new ContextMap())).toList();
    }

    public static String category(RecipeDisplayEntry entry) {
        return switch (entry.display()) {
            case FurnaceRecipeDisplay furnace -> "minecraft:smelting";
            case StonecutterRecipeDisplay stonecutter -> "minecraft:stonecutting";
            case SmithingRecipeDisplay smithing -> "minecraft:smithing";
            default -> "minecraft:crafting";
        };
    }

    private record Placed(ItemStack stack, int x, int y) {
    }

    /** A row per recipe: the result, then the input slots. */
    private List<Placed> layout() {
        List<Placed> placed = new ArrayList<>();
        for (int row = 0; row < recipes.size(); row++) {
            int y = topPos + 20 + row * 20;
            placed.add(new Placed(result(recipes.get(row)), leftPos + 8, y));
            List<List<ItemStack>> slots = inputs(recipes.get(row));
            for (int slot = 0; slot < slots.size(); slot++) {
                if (!slots.get(slot).isEmpty()) placed.add(new Placed(slots.get(slot).getFirst(), leftPos + 32 + slot * 18, y));
            }
        }
        return placed;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(mouseX, mouseY);
        hovered = layout().stream()
                .filter(at -> mouseX >= at.x() && mouseX < at.x() + 16 && mouseY >= at.y() && mouseY < at.y() + 16)
                .map(Placed::stack).findFirst().orElse(ItemStack.EMPTY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        layout().forEach(at -> graphics.item(at.stack(), at.x(), at.y()));
    }
}
