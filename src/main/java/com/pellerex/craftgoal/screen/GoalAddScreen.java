/*
 * Lets the player pick an item from the item registry and a target count, then adds it as a goal.
 * Every edit of the search box resets scrolling and rebuilds the match list. The grid draws a
 * window of rows starting at the scroll offset, and cellAt maps clicks back to list positions with
 * the same row and column formula. Clicking a filled cell reads the amount, adds a Goal to
 * GoalStore, refreshes GoalTracker and returns to the parent screen.
 */
package com.pellerex.craftgoal.screen;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.recipe.RecipeIndex;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Screen for adding an item to the goal list: a searchable grid of items from the registry plus
 * a target count.
 */
public class GoalAddScreen extends Screen {
  /**
   * The grid is 13 columns of 20 px cells, 260 px wide, starting 78 px from the top.
   */
  private static final int COLUMNS = 13;
  private static final int CELL = 20;
  private static final int GRID_TOP = 78;

  private final Screen parent;

  private EditBox search;
  private EditBox amount;

  // All items matching the filter, craftable items first
  private final List<Item> matches = new ArrayList<>();
  // First visible row, for scrolling
  private int scroll;

  public GoalAddScreen(Screen parent) {
    super(CraftGoalText.of("screen.craftgoal.add_title"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    // Centers the 200 px search box, an 8 px gap and the 100 px amount box as one 308 px row.
    int left = this.width / 2 - 154;

    this.search = new EditBox(this.font, left, 30, 200, 20, CraftGoalText.of("screen.craftgoal.search"));
    this.search.setHint(CraftGoalText.of("screen.craftgoal.search"));
    // Resetting scroll keeps a shorter new list from leaving the view past its end.
    this.search.setResponder(value -> {
      this.scroll = 0;
      updateMatches(value);
    });
    this.addRenderableWidget(this.search);

    this.amount = new EditBox(this.font, left + 208, 30, 100, 20, CraftGoalText.of("screen.craftgoal.amount"));
    this.amount.setValue(String.valueOf(CraftGoalConfig.get().defaultGoalCount));
    this.amount.setHint(CraftGoalText.of("screen.craftgoal.amount"));
    this.addRenderableWidget(this.amount);

    this.addRenderableWidget(Button.builder(CraftGoalText.of("gui.craftgoal.back"), button -> this.onClose())
        .bounds(this.width / 2 - 50, this.height - 30, 100, 20)
        .build());

    this.setInitialFocus(this.search);
    // An empty query lists every registry item except air.
    updateMatches("");
  }

  @Override
  public void onClose() {
    this.minecraft.setScreenAndShow(this.parent);
  }

  private void updateMatches(String value) {
    this.matches.clear();
    String query = value.trim().toLowerCase(Locale.ROOT);

    for (Item item : BuiltInRegistries.ITEM) {
      if (item == Items.AIR) continue;
      // The trimmed, lowercased query is a substring match against the lowercased hover name or
      // the full id, so "oak" matches "minecraft:oak_planks".
      if (!query.isEmpty() && !nameOf(item).contains(query) && !idOf(item).contains(query)) continue;
      this.matches.add(item);
    }

    // Craftable items first, each group sorted by item id
    this.matches.sort((first, second) -> {
      boolean firstCraftable = !RecipeIndex.recipesFor(first).isEmpty();
      boolean secondCraftable = !RecipeIndex.recipesFor(second).isEmpty();
      if (firstCraftable != secondCraftable) return firstCraftable ? -1 : 1;
      return idOf(first).compareTo(idOf(second));
    });
  }

  private static String nameOf(Item item) {
    return new ItemStack(item).getHoverName().getString().toLowerCase(Locale.ROOT);
  }

  private static String idOf(Item item) {
    return BuiltInRegistries.ITEM.getKey(item).toString();
  }

  private int visibleRows() {
    // Rows that fit between the grid top and 40 px above the bottom, at least one; with height 240
    // that is (240 - 78 - 40) / 20 = 6.
    return Math.max(1, (this.height - GRID_TOP - 40) / CELL);
  }

  @Override
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    // Ceiling division, so 27 matches make 3 rows.
    int totalRows = (this.matches.size() + COLUMNS - 1) / COLUMNS;
    int maxScroll = Math.max(0, totalRows - visibleRows());
    // Each wheel event moves exactly one row whatever its size; a positive scrollY scrolls up.
    this.scroll = Math.clamp(this.scroll - (int) Math.signum(scrollY), 0, maxScroll);
    return true;
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
    int index = cellAt(event.x(), event.y());
    // On a partly filled last row, cells past the list end fall through to the default handling.
    if (index >= 0 && index < this.matches.size()) {
      addGoal(this.matches.get(index));
      return true;
    }
    return super.mouseClicked(event, doubled);
  }

  // Grid cell under the cursor, or -1 if none
  private int cellAt(double mouseX, double mouseY) {
    int left = gridLeft();
    if (mouseX < left || mouseX >= left + COLUMNS * CELL || mouseY < GRID_TOP) return -1;
    int row = (int) ((mouseY - GRID_TOP) / CELL);
    if (row >= visibleRows()) return -1;
    int column = (int) ((mouseX - left) / CELL);
    // With scroll 2, row 1 and column 4 this gives 3 * 13 + 4 = 43, the same index the renderer
    // drew there.
    return (this.scroll + row) * COLUMNS + column;
  }

  private int gridLeft() {
    return this.width / 2 - (COLUMNS * CELL) / 2;
  }

  private void addGoal(Item item) {
    // While the store is detached the click is consumed but nothing is added and the screen stays
    // open.
    if (GoalStore.isDetached()) return;

    int count = CraftGoalConfig.get().defaultGoalCount;
    try {
      // Blank, non-numeric or out-of-int-range input keeps the config default; zero or negative
      // values become 1.
      count = Math.max(1, Integer.parseInt(this.amount.getValue().trim()));
    } catch (NumberFormatException ignored) {
      // Keep the default from the config
    }

    GoalStore.get().add(new Goal(item, count));
    GoalTracker.refresh();
    this.minecraft.setScreenAndShow(this.parent);
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);

    int left = gridLeft();
    int rows = visibleRows();
    ItemStack hovered = ItemStack.EMPTY;

    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < COLUMNS; column++) {
        int index = (this.scroll + row) * COLUMNS + column;
        // Once one index is past the end, every later cell is too, so the remaining rows stop at
        // once as well.
        if (index >= this.matches.size()) break;

        int x = left + column * CELL;
        int y = GRID_TOP + row * CELL;
        boolean isHovered = mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;

        ItemStack stack = new ItemStack(this.matches.get(index));
        // The fill is 2 px smaller than the cell, leaving a gap between cells.
        graphics.fill(x, y, x + CELL - 2, y + CELL - 2, isHovered ? 0x66FFFFFF : 0x33000000);
        graphics.item(stack, x + 1, y + 1);

        if (isHovered) hovered = stack;
      }
    }

    graphics.text(this.font, CraftGoalText.of("screen.craftgoal.matches", this.matches.size()),
        gridLeft(), 66, 0xFFAAAAAA);

    // Widgets are drawn after the grid, and the tooltip is set last so it shows above both.
    super.extractRenderState(graphics, mouseX, mouseY, partialTick);

    if (!hovered.isEmpty()) {
      graphics.setTooltipForNextFrame(hovered.getHoverName(), mouseX, mouseY);
    }
  }
}
