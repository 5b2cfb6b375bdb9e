// Stand-in for Minecraft's AbstractContainerScreen: a menu's slots drawn at their places, with
// the slot under the mouse kept in the private hoveredSlot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /**
     * The size is fixed here, whereas Minecraft keeps imageWidth and imageHeight as protected
     * fields that subclasses such as the chest screen change.
     */
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 166;

    protected final T menu;
    protected int leftPos;
    protected int topPos;
    private Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - IMAGE_WIDTH) / 2;
        topPos = (height - IMAGE_HEIGHT) / 2;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (x >= 0 && x < 16 && y >= 0 && y < 16) hoveredSlot = slot;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        for (Slot slot : menu.slots) {
            if (!slot.getItem().isEmpty()) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
