/*
 * Builds a four-tab settings screen whose widget callbacks write straight into the shared config
 * object. Each init pass lays out a row of tab buttons, then the active tab's option widgets in a
 * three-column grid addressed by the running slot counter, then a Done button. The goals and
 * sources tabs also draw a scrollable list below that grid. The render, scroll and click handlers
 * all derive the list's rows from the same geometry helpers (listTop, visibleListRows, listWidth).
 * Tab switches and closing save the config, and option changes that alter counting call
 * GoalTracker.refresh.
 */
package com.pellerex.craftgoal.screen;

import com.pellerex.craftgoal.config.CraftGoalConfig;
import com.pellerex.craftgoal.goal.Goal;
import com.pellerex.craftgoal.goal.GoalStore;
import com.pellerex.craftgoal.integration.RecipeViewers;
import com.pellerex.craftgoal.recipe.ResolvedGoal;
import com.pellerex.craftgoal.storage.ContainerWatcher;
import com.pellerex.craftgoal.storage.TrackedContainer;
import com.pellerex.craftgoal.text.CraftGoalText;
import com.pellerex.craftgoal.tracker.GoalTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The mod's own control panel: a tabbed screen for goals, overlay, storage sources, and general settings. */
public class ControlPanelScreen extends Screen {
    /**
     * Tabs sit at y 22 and options start at 46, leaving the space above for the title drawn at y
     * 12.
     */
    private static final int TAB_BAR_Y = 22;
    private static final int CONTENT_TOP = 46;
    private static final int ROW_HEIGHT = 22;
    private static final int WIDGET_HEIGHT = 20;
    /** All option grids use the same fixed column count so every tab lines up. */
    private static final int COLUMNS = 3;
    private static final int LIST_ROW_HEIGHT = 22;

    /** The tab kept open across panel sessions, so reopening returns the player to where they were. */
    private static Tab activeTab = Tab.GOALS;

    /**
     * Screen restored by onClose; it is passed on as the parent of the goal-add screen so that
     * screen can come back here.
     */
    private final Screen parent;
    /**
     * Index of the first list entry drawn; it is reset on tab switch and clamped in both scrolling
     * and rendering.
     */
    private int listScroll;
    /**
     * Number of grid cells claimed in the current init pass; nextX, nextY, optionRows and listTop
     * all read it.
     */
    private int slot;

    public ControlPanelScreen(Screen parent) {
        super(CraftGoalText.of("screen.craftgoal.panel"));
        this.parent = parent;
    }

    private CraftGoalConfig config() {
        return CraftGoalConfig.get();
    }

    private int columnWidth() {
        // Three columns plus gaps fit in the width minus a 24 pixel margin, capped at 150. At
        // width 480: (456 / 3) - 6 = 146; at width 600 the raw value 186 is capped to 150.
        return Math.min(150, (this.width - 24) / COLUMNS - 6);
    }

    private int gridLeft() {
        // The grid is three columns plus two 6 pixel gaps wide, centred. At width 480: 146 * 3 +
        // 12 = 450, so the left edge is (480 - 450) / 2 = 15.
        return (this.width - (columnWidth() * COLUMNS + 12)) / 2;
    }

    private int columnLeft(int column) {
        return gridLeft() + column * (columnWidth() + 6);
    }

    private int rowTop(int row) {
        return CONTENT_TOP + row * ROW_HEIGHT;
    }

    private int contentBottom() {
        // Keeps 26 pixels free at the bottom for the Done button, which sits at height - 22.
        return this.height - 26;
    }

    /** Grid position of the next auto-placed option widget. */
    private int nextX() {
        // Fills rows left to right: slot 4 gives column 4 % 3 = 1 on row 4 / 3 = 1.
        return columnLeft(slot % COLUMNS);
    }

    private int nextY() {
        return rowTop(slot / COLUMNS);
    }

    private <T extends AbstractWidget> T place(T widget) {
        // The widget's coordinates came from nextX/nextY while the argument was evaluated, before
        // this call, so bumping slot here moves the next widget on without shifting this one.
        slot++;
        return addRenderableWidget(widget);
    }

    /** Adds a widget whose grid slot was already claimed while it was built. */
    private <T extends AbstractWidget> T placeBuilt(T widget) {
        // Used only with paletteButton, which increments slot itself; passing its result through
        // place would skip a cell.
        return addRenderableWidget(widget);
    }

    private int optionRows() {
        // Ceiling division: 4 claimed slots give 2 rows, 3 give 1 and 0 give 0.
        return (slot + COLUMNS - 1) / COLUMNS;
    }

    /** First y of the tab's list area, below however many rows of options exist. */
    private int listTop() {
        // With 4 goal options there are 2 rows, so the list starts at 46 + 44 + 12 = 102. The 12
        // pixel gap is added only when options exist.
        return CONTENT_TOP + optionRows() * ROW_HEIGHT + (optionRows() > 0 ? 12 : 0);
    }

    @Override
    protected void init() {
        // rebuildWidgets re-runs init, so slot must start from zero or the new grid would continue
        // below the old one.
        slot = 0;
        // Each tab button gets an equal share of the width minus a 4 pixel gap, capped at 92. At
        // width 480 the share is 110, so 92 is used and the bar starts at 240 - (368 + 12) / 2 =
        // 50.
        int tabWidth = Math.min(92, (this.width - 24) / Tab.values().length - 4);
        int tabsLeft = this.width / 2 - (tabWidth * Tab.values().length + 4 * (Tab.values().length - 1)) / 2;
        for (int index = 0; index < Tab.values().length; index++) {
            final Tab tab = Tab.values()[index];
            Button button = Button.builder(tab.label(), pressed -> selectTab(tab))
                    .bounds(tabsLeft + index * (tabWidth + 4), TAB_BAR_Y, tabWidth, WIDGET_HEIGHT)
                    .build();
            // The open tab's button is disabled, which both marks it and stops a useless reselect.
            button.active = tab != activeTab;
            addRenderableWidget(button);
        }

        switch (activeTab) {
            case GOALS -> initGoals();
            case OVERLAY -> initOverlay();
            case SOURCES -> initSources();
            case GENERAL -> initGeneral();
        }

        // Added after the tab content, so it is the last widget and sits centred on the bottom
        // margin that contentBottom leaves free.
        addRenderableWidget(Button.builder(CraftGoalText.of("gui.craftgoal.done"), pressed -> onClose())
                .bounds(this.width / 2 - 50, this.height - 22, 100, WIDGET_HEIGHT)
                .build());
    }

    /**
     * Saves before switching so edits made on the old tab persist. The tab is stored in the static
     * field so a later panel reopens on it, and the scroll resets because the new tab's list is
     * different.
     */
    private void selectTab(Tab tab) {
        config().save();
        activeTab = tab;
        listScroll = 0;
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // Saves first so leaving by Done or by the close key both keep the edits.
        config().save();
        this.minecraft.setScreenAndShow(parent);
    }

    private void initGoals() {
        CraftGoalConfig config = config();
        // The add screen receives this panel as its parent so it can return here.
        place(Button.builder(CraftGoalText.of("screen.craftgoal.add"), pressed ->
                this.minecraft.setScreenAndShow(new GoalAddScreen(this)))
            .bounds(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT)
            .build());
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.default_count", 1, 64, config.defaultGoalCount, "", value -> config.defaultGoalCount = value));
        place(CycleButton.onOffBuilder(config.newGoalsPinned)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.new_pinned"), (button, value) -> config.newGoalsPinned = value));
        // Empties every goal, marks the store dirty and refreshes the tracker so the list and
        // overlay update at once.
        place(Button.builder(CraftGoalText.of("screen.craftgoal.clear_goals"), pressed -> {
                GoalStore.get().goals.clear();
                GoalStore.get().markDirty();
                GoalTracker.refresh();
            }).bounds(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT)
            .build());
    }

    private void initOverlay() {
        CraftGoalConfig config = config();
        place(CycleButton.onOffBuilder(config.hudEnabled)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.hud_enabled"), (button, value) -> config.hudEnabled = value));
        // Corner labels are looked up by the lowercased enum constant name, so each Corner
        // constant needs a matching text key.
        place(CycleButton.builder((CraftGoalConfig.Corner value) -> CraftGoalText.of("option.craftgoal.corner." + value.name().toLowerCase(Locale.ROOT)),
                config.hudCorner)
            .withValues(CraftGoalConfig.Corner.values())
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.corner"), (button, value) -> config.hudCorner = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.scale", 50, 200, config.hudScale, "%", value -> config.hudScale = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.max_lines", 1, 30, config.hudMaxLines, "", value -> config.hudMaxLines = value));
        place(CycleButton.onOffBuilder(config.hudBackground)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.background"), (button, value) -> config.hudBackground = value));
        // paletteButton has already claimed its grid cell, hence placeBuilt rather than place.
        placeBuilt(paletteButton("option.craftgoal.background_color", config.hudBackgroundColor, value -> config.hudBackgroundColor = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.background_opacity", 0, 100, config.hudBackgroundOpacity, "%", value -> config.hudBackgroundOpacity = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.text_opacity", 20, 100, config.hudTextOpacity, "%", value -> config.hudTextOpacity = value));
        placeBuilt(paletteButton("option.craftgoal.text_color", config.hudTextColor, value -> config.hudTextColor = value));
        placeBuilt(paletteButton("option.craftgoal.header_color", config.hudHeaderColor, value -> config.hudHeaderColor = value));
        place(CycleButton.onOffBuilder(config.hudStatusColors)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.status_colors"), (button, value) -> config.hudStatusColors = value));
        place(CycleButton.onOffBuilder(config.hudShowIcons)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.icons"), (button, value) -> config.hudShowIcons = value));
        place(CycleButton.onOffBuilder(config.hudShowSteps)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.steps"), (button, value) -> config.hudShowSteps = value));
        place(CycleButton.onOffBuilder(config.hudHideCompleted)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.hide_completed"), (button, value) -> config.hudHideCompleted = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.offset_x", 0, 200, config.hudOffsetX, "", value -> config.hudOffsetX = value));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.offset_y", 0, 200, config.hudOffsetY, "", value -> config.hudOffsetY = value));
    }

    /**
     * Reads the current cell and advances slot before building, because the builder chain has no
     * later hook to claim it. Each colour name is drawn tinted with that palette's own ARGB value.
     */
    private CycleButton<CraftGoalConfig.Palette> paletteButton(String labelKey, CraftGoalConfig.Palette initial,
                                                               Consumer<CraftGoalConfig.Palette> apply) {
        int x = nextX();
        int y = nextY();
        slot++;
        return CycleButton.builder((CraftGoalConfig.Palette palette) -> CraftGoalText.of("option.craftgoal.color." + palette.name().toLowerCase(Locale.ROOT))
                .withColor(palette.argb()), initial)
            .withValues(CraftGoalConfig.Palette.values())
            .create(x, y, columnWidth(), WIDGET_HEIGHT, CraftGoalText.of(labelKey), (button, value) -> apply.accept(value));
    }

    private void initSources() {
        CraftGoalConfig config = config();
        // The four count toggles go through refreshAfter because they change which items are
        // counted toward goals.
        place(CycleButton.onOffBuilder(config.countInventory)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.count_inventory"),
                (button, value) -> refreshAfter(() -> config.countInventory = value)));
        place(CycleButton.onOffBuilder(config.countShulkers)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.count_shulkers"),
                (button, value) -> refreshAfter(() -> config.countShulkers = value)));
        place(CycleButton.onOffBuilder(config.countOpenContainer)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.count_open"),
                (button, value) -> refreshAfter(() -> config.countOpenContainer = value)));
        place(CycleButton.onOffBuilder(config.countTrackedStorage)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.count_storage"),
                (button, value) -> refreshAfter(() -> config.countTrackedStorage = value)));
        // Auto-tracking only affects future containers, so this toggle changes the config without
        // refreshing the tracker.
        place(CycleButton.onOffBuilder(config.autoTrackContainers)
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.auto_track"),
                (button, value) -> config.autoTrackContainers = value));
        // Forgets every tracked container, then refreshes so totals drop the stored items.
        place(Button.builder(CraftGoalText.of("screen.craftgoal.clear_storage"), pressed -> {
                GoalStore.get().containers.clear();
                GoalStore.get().markDirty();
                GoalTracker.refresh();
            }).bounds(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT)
            .build());
    }

    private void initGeneral() {
        CraftGoalConfig config = config();
        // The viewer choice is a plain string from this fixed list; each value also forms its own
        // label key, and changing it re-resolves goals.
        place(CycleButton.builder((String value) -> CraftGoalText.of("option.craftgoal.viewer." + value), config.recipeViewer)
            .withValues("auto", "emi", "rei", "jei", "vanilla")
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.viewer"),
                (button, value) -> refreshAfter(() -> config.recipeViewer = value)));
        place(new ValueSlider(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT,
            "option.craftgoal.max_depth", 1, 64, config.maxRecipeDepth, "",
            value -> refreshAfter(() -> config.maxRecipeDepth = value)));
        // Labels come from CraftGoalText when widgets are built, so rebuildWidgets is needed for
        // the new language to show on this screen.
        place(CycleButton.builder(CraftGoalText.Language::label, config.language())
            .withValues(CraftGoalText.Language.values())
            .create(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT, CraftGoalText.of("option.craftgoal.language"),
                (button, value) -> {
                    config.setLanguage(value);
                    rebuildWidgets();
                }));
        // The existing widgets still hold the old values, so after resetting the config both the
        // tracker and the widgets are rebuilt.
        place(Button.builder(CraftGoalText.of("screen.craftgoal.reset"), pressed -> {
                CraftGoalConfig.resetToDefaults();
                GoalTracker.refresh();
                rebuildWidgets();
            }).bounds(nextX(), nextY(), columnWidth(), WIDGET_HEIGHT)
            .build());
    }

    /**
     * Applies the change before refreshing so the tracker reads the new value.
     */
    private void refreshAfter(Runnable change) {
        change.run();
        GoalTracker.refresh();
    }

    /** Rows the list draws; the storage list keeps 10 more pixels free. */
    private int visibleListRows() {
        // At height 240 with the list at 102, the list ends at 214, so (214 - 102) / 22 = 5 rows;
        // the sources tab subtracts 10 first and gets 4. Math.max guarantees at least one row on a
        // cramped screen.
        return Math.max(1, (contentBottom() - listTop() - (activeTab == Tab.SOURCES ? 10 : 0)) / LIST_ROW_HEIGHT);
    }

    /**
     * Same width as the option grid, so the list lines up under it.
     */
    private int listWidth() {
        return columnWidth() * COLUMNS + 12;
    }

    /**
     * Tabs without a list report zero, so scrolling there stays at 0.
     */
    private int listSize() {
        return switch (activeTab) {
            case GOALS -> GoalTracker.resolved().size();
            case SOURCES -> GoalStore.get().containers.size();
            default -> 0;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Using the sign moves exactly one row per wheel event whatever the delta size; scrolling
        // up (positive delta) lowers the index. The event is always consumed.
        int max = Math.max(0, listSize() - visibleListRows());
        listScroll = Math.clamp(listScroll - (int) Math.signum(deltaY), 0, max);
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // listRowAt already adds listScroll, so the index is absolute. It can still point past the
        // end when the visible rows exceed the list, hence the size checks.
        int index = listRowAt(event.x(), event.y());
        if (index >= 0) {
            if (activeTab == Tab.GOALS) {
                List<ResolvedGoal> goals = GoalTracker.resolved();
                if (index < goals.size()) {
                    onGoalClicked(goals.get(index).goal(), event.button());
                    return true;
                }
            } else if (activeTab == Tab.SOURCES) {
                // Copies the values in the same way renderStorage does, so a clicked row maps to
                // the entry drawn there; removal then goes by the entry's key.
                List<TrackedContainer> containers = new ArrayList<>(GoalStore.get().containers.values());
                if (index < containers.size()) {
                    GoalStore.get().containers.remove(containers.get(index).key());
                    GoalStore.get().markDirty();
                    GoalTracker.refresh();
                    return true;
                }
            }
        }
        // Clicks outside the list fall through so the tab buttons and option widgets still work.
        return super.mouseClicked(event, doubled);
    }

    private void onGoalClicked(Goal goal, int button) {
        // Button 1 is the right mouse button: it shows the goal item's recipes and leaves the goal
        // unchanged.
        if (button == 1) {
            RecipeViewers.showRecipes(goal.icon());
            return;
        }
        // Shift removes the goal; any other click flips its pinned flag, which the list shows as
        // white versus grey text.
        if (this.minecraft.hasShiftDown()) {
            GoalStore.get().remove(goal);
        } else {
            goal.pinned = !goal.pinned;
            GoalStore.get().markDirty();
        }
        GoalTracker.refresh();
    }

    private int listRowAt(double mouseX, double mouseY) {
        // Only the goals and sources tabs have a list to hit.
        if (activeTab != Tab.GOALS && activeTab != Tab.SOURCES) {
            return -1;
        }
        int top = listTop();
        int left = gridLeft();
        // The edge checks are inclusive, so a click exactly on the bottom or right edge still
        // counts.
        if (mouseY < top || mouseY > contentBottom() || mouseX < left || mouseX > left + listWidth()) {
            return -1;
        }
        int row = (int) ((mouseY - top) / LIST_ROW_HEIGHT);
        // With listScroll 3, a click in visible row 2 gives index 5; rows below the visible count
        // return -1.
        return row < visibleListRows() ? listScroll + row : -1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Tab content is drawn before super so the widgets paint over it.
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        switch (activeTab) {
            case GOALS -> renderGoals(graphics, mouseX, mouseY);
            case SOURCES -> renderStorage(graphics, mouseX, mouseY);
            case GENERAL -> renderGeneral(graphics);
            case OVERLAY -> renderOverlayHint(graphics);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderGoals(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<ResolvedGoal> goals = GoalTracker.resolved();
        int left = gridLeft();
        int rowWidth = listWidth();
        int top = listTop();
        if (goals.isEmpty()) {
            graphics.centeredText(this.font, CraftGoalText.of("screen.craftgoal.no_goals"), this.width / 2, top + 8, 0xFFAAAAAA);
            return;
        }
        int rows = visibleListRows();
        // Clamped again here because goals can vanish after the scroll was set, for example by a
        // shift-click removal.
        listScroll = Math.clamp(listScroll, 0, Math.max(0, goals.size() - rows));
        for (int row = 0; row < rows && listScroll + row < goals.size(); row++) {
            ResolvedGoal resolved = goals.get(listScroll + row);
            int y = top + row * LIST_ROW_HEIGHT;
            boolean hovered = mouseY >= y && mouseY < y + LIST_ROW_HEIGHT && mouseX >= left && mouseX < left + rowWidth;
            // Rows are 22 apart but filled 20 high, leaving a 2 pixel gap; the hover test uses the
            // full 22.
            graphics.fill(left, y, left + rowWidth, y + LIST_ROW_HEIGHT - 2, hovered ? 0x55FFFFFF : 0x33000000);
            graphics.item(resolved.goal().icon(), left + 3, y + 3);

            Component name = Component.literal(resolved.goal().count + "x ")
                .append(resolved.goal().icon().getHoverName());
            graphics.text(this.font, name, left + 23, y + 3, resolved.goal().pinned ? 0xFFFFFFFF : 0xFF888888);

            // Progress is a fraction, so 0.5 shows 50 percent. The bar below caps it at 1, so 0.5
            // fills 40 of 80 pixels and an over-complete goal never overruns.
            int percent = Math.round(resolved.progress() * 100.0f);
            graphics.text(this.font,
                CraftGoalText.of("screen.craftgoal.summary", resolved.totalHave(), resolved.totalRequired(), percent),
                left + 23, y + 13, resolved.isComplete() ? 0xFF63E06B : 0xFFBBBBBB);

            // The 80 pixel bar is right-aligned with a 4 pixel margin.
            int barLeft = left + rowWidth - 84;
            graphics.fill(barLeft, y + 8, barLeft + 80, y + 14, 0xFF303030);
            graphics.fill(barLeft, y + 8, barLeft + Math.round(80 * Math.min(1.0f, resolved.progress())), y + 14,
                resolved.isComplete() ? 0xFF63E06B : 0xFF4A90D9);
        }
        graphics.centeredText(this.font, CraftGoalText.of("screen.craftgoal.hint"), this.width / 2, contentBottom() - 8, 0xFF808080);
    }

    private void renderStorage(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Rebuilt every frame so the order matches the copy made in mouseClicked.
        List<TrackedContainer> containers = new ArrayList<>(GoalStore.get().containers.values());
        int left = gridLeft();
        int rowWidth = listWidth();
        int top = listTop();
        // The count header goes 10 pixels above the list, into the space visibleListRows keeps
        // free on this tab.
        graphics.text(this.font, CraftGoalText.of("screen.craftgoal.storage_header", containers.size()),
            left, top - 10, 0xFFAAAAAA);
        if (containers.isEmpty()) {
            graphics.centeredText(this.font, CraftGoalText.of("command.craftgoal.storage_empty"), this.width / 2, top + 8, 0xFF808080);
            return;
        }
        int rows = visibleListRows();
        listScroll = Math.clamp(listScroll, 0, Math.max(0, containers.size() - rows));
        for (int row = 0; row < rows && listScroll + row < containers.size(); row++) {
            TrackedContainer container = containers.get(listScroll + row);
            int y = top + row * LIST_ROW_HEIGHT;
            boolean hovered = mouseY >= y && mouseY < y + LIST_ROW_HEIGHT && mouseX >= left && mouseX < left + rowWidth;
            graphics.fill(left, y, left + rowWidth, y + LIST_ROW_HEIGHT - 2, hovered ? 0x55FFFFFF : 0x33000000);
            graphics.text(this.font, Component.literal(container.pos().toShortString()), left + 4, y + 3, 0xFFFFFFFF);
            // Blank labels are shown as a dash so the line never starts empty.
            graphics.text(this.font,
                CraftGoalText.of("screen.craftgoal.storage_entry",
                    container.label.isBlank() ? "-" : container.label, container.totalItems()),
                left + 4, y + 13, 0xFFBBBBBB);
        }
        graphics.centeredText(this.font, CraftGoalText.of("screen.craftgoal.storage_hint"), this.width / 2, contentBottom() - 8, 0xFF808080);
    }

    private void renderGeneral(GuiGraphicsExtractor graphics) {
        // An empty viewer list is shown as a dash.
        List<String> available = RecipeViewers.availableNames();
        String names = available.isEmpty() ? "-" : String.join(", ", available);
        graphics.centeredText(this.font, CraftGoalText.of("command.craftgoal.viewers", names),
            this.width / 2, listTop(), 0xFFAAAAAA);
        graphics.centeredText(this.font, CraftGoalText.of("screen.craftgoal.language_note"),
            this.width / 2, listTop() + 14, 0xFF808080);
    }

    /**
     * The overlay tab has no list, only this hint at the bottom.
     */
    private void renderOverlayHint(GuiGraphicsExtractor graphics) {
        graphics.centeredText(this.font, CraftGoalText.of("screen.craftgoal.overlay_hint"),
            this.width / 2, contentBottom() - 8, 0xFF808080);
    }

    /** Opens the panel on a specific tab, remembering it as the default for next time. */
    public static void open(Screen parent, Tab tab) {
        // Set before construction so the new screen's init builds this tab, and it stays the
        // default afterwards.
        activeTab = tab;
        Minecraft.getInstance().setScreenAndShow(new ControlPanelScreen(parent));
    }

    /** Tracks the currently open container; returns true on success. */
    public static boolean bookmarkOpenContainer() {
        // Success means the watcher returned a non-null result.
        return ContainerWatcher.trackCurrent() != null;
    }

    /**
     * Declaration order is the left-to-right order of the tab bar; each key is turned into text
     * only when label is called.
     */
    public enum Tab {
        GOALS("screen.craftgoal.tab.goals"),
        OVERLAY("screen.craftgoal.tab.overlay"),
        SOURCES("screen.craftgoal.tab.sources"),
        GENERAL("screen.craftgoal.tab.general");

        private final String key;

        Tab(String key) {
            this.key = key;
        }

        Component label() {
            return CraftGoalText.of(key);
        }
    }
}
