package com.pellerex.craftgoal.integration;

import com.pellerex.craftgoal.CraftGoal;
import com.pellerex.craftgoal.compat.ClientCompat;
import com.pellerex.craftgoal.recipe.RecipeSource;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Entry point for the optional recipe viewers (EMI, REI, JEI).
 *
 * <p>Each viewer is wrapped in its own source class and reached by reflection, so a missing viewer
 * only disables its own source.</p>
 */
public final class RecipeViewers {
    /**
     * The sources are created when the class is initialised. Their reflective lookups run at that
     * point.
     */
    private static final EmiRecipeSource EMI = new EmiRecipeSource();
    private static final ReiRecipeSource REI = new ReiRecipeSource();
    private static final JeiRecipeSource JEI = new JeiRecipeSource();

    /**
     * This order, EMI, then REI, then JEI, is the order in which the sources are listed.
     */
    private static final List<RecipeSource> SOURCES = List.of(EMI, REI, JEI);

    private static Field hoveredSlotField;

    private RecipeViewers() {
    }

    public static List<RecipeSource> sources() {
        return SOURCES;
    }

    /** Names of the viewers that are both installed and usable. */
    public static List<String> availableNames() {
        return SOURCES.stream().filter(RecipeSource::isAvailable).map(RecipeSource::name).toList();
    }

    /**
     * The stack under the cursor: first asked from EMI, then from JEI, and finally from the hovered
     * slot of an open container screen.
     */
    public static ItemStack hoveredStack() {
        // REI is not asked here. Only EMI, JEI and the vanilla slot are checked.
        ItemStack fromEmi = EMI.hoveredStack();
        if (!fromEmi.isEmpty()) {
            return fromEmi;
        }
        ItemStack fromJei = JEI.hoveredStack();
        if (!fromJei.isEmpty()) {
            return fromJei;
        }
        return vanillaHoveredStack();
    }

    /** Opens recipes for an item in the first viewer that can show them. */
    public static boolean showRecipes(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // The || short-circuits, so the first viewer that reports success is the only one that
        // opens. False means none of them could.
        return EMI.showRecipes(stack)
                || REI.showRecipes(stack)
                || JEI.showRecipes(stack);
    }

    private static ItemStack vanillaHoveredStack() {
        Minecraft client = Minecraft.getInstance();
        if (!(ClientCompat.currentScreen(client) instanceof AbstractContainerScreen<?> screen)) {
            return ItemStack.EMPTY;
        }
        try {
            // The field is looked up once and reused. If the lookup fails, the field stays null
            // and is looked up again on the next call.
            if (hoveredSlotField == null) {
                hoveredSlotField = AbstractContainerScreen.class.getDeclaredField("hoveredSlot");
                hoveredSlotField.setAccessible(true);
            }
            if (hoveredSlotField.get(screen) instanceof Slot slot) {
                return slot.getItem();
            }
        } catch (Throwable t) {
            // Reflection failures are logged at debug level only. The caller then receives
            // ItemStack.EMPTY.
            CraftGoal.LOGGER.debug("Could not read the hovered slot", t);
        }
        return ItemStack.EMPTY;
    }
}
