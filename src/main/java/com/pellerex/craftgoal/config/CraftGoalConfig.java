package com.pellerex.craftgoal.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellerex.craftgoal.CraftGoal;
import com.pellerex.craftgoal.text.CraftGoalText;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** User settings, stored as <code>config/craftgoal/config.json</code>. */
public class CraftGoalConfig {

    public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /** Colours offered in the HUD settings, by name. */
    public enum Palette {
        /**
         * Values are 24-bit RGB with no alpha byte. The argb methods add one.
         */
        WHITE(0xFFFFFF),
        LIGHT_GRAY(0xC8C8C8),
        YELLOW(0xFFD24A),
        GOLD(0xFFAA00),
        GREEN(0x63E06B),
        AQUA(0x66DFE8),
        BLUE(0x9FB4FF),
        PINK(0xFF8FD0),
        RED(0xFF7A6E),
        BLACK(0x101010);

        private final int rgb;

        Palette(int rgb) {
            this.rgb = rgb;
        }

        /** Fully opaque, ready to use as a text colour. */
        public int argb() {
            return 0xFF000000 | rgb;
        }

        /** With an explicit opacity applied - handy for backgrounds, where full colour is too loud. */
        public int argb(int opacityPercent) {
            // Example: 55% gives 55 * 255 / 100f = 140.25, rounded to 140. Out-of-range
            // percentages are clamped, so 150 gives 383 and is cut to 255, and a negative value
            // gives 0.
            int alpha = Math.clamp(Math.round(opacityPercent * 255 / 100f), 0, 255);
            // rgb fits in 24 bits, so OR-ing it never touches the alpha byte.
            return (alpha << 24) | rgb;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static CraftGoalConfig instance;

    public boolean hudEnabled = true;
    public Corner hudCorner = Corner.TOP_LEFT;
    public int hudOffsetX = 4;
    public int hudOffsetY = 4;
    public boolean hudBackground = true;
    public Palette hudBackgroundColor = Palette.BLACK;
    public int hudBackgroundOpacity = 55;

    /** Percent of the HUD's normal size. */
    public int hudScale = 100;
    /** Percent of full text opacity. */
    public int hudTextOpacity = 100;

    public Palette hudTextColor = Palette.WHITE;
    public Palette hudHeaderColor = Palette.YELLOW;
    public boolean hudStatusColors = true;

    public int hudMaxLines = 10;
    public boolean hudHideCompleted = false;
    public boolean hudShowSteps = true;
    public boolean hudShowIcons = true;

    /** <code>true</code> counts the items in the player's inventory. */
    public boolean countInventory = true;

    /** <code>true</code> looks inside shulker box stacks carried on you. */
    public boolean countShulkers = true;

    /** <code>true</code> counts a storage block while its screen is open. */
    public boolean countOpenContainer = true;

    /** <code>true</code> counts containers remembered from earlier scans. */
    public boolean countTrackedStorage = true;

    /** <code>true</code> tracks containers without them being opened by hand. */
    public boolean autoTrackContainers = false;

    /** How far down a recipe may run before a branch is treated as raw gathering. */
    public int maxRecipeDepth = 24;

    /** Item ids that are always treated as raw. */
    public List<String> alwaysRaw = new ArrayList<>();

    /** Which recipe viewer to use; <code>"auto"</code> by default. */
    public String recipeViewer = "auto";

    public int defaultGoalCount = 1;
    public boolean newGoalsPinned = true;

    /** Overlay language: <code>"auto"</code> or a language key. See {@link CraftGoalText}. */
    public String language = "auto";

    /**
     * The first call reads the file. Later calls return the same object, so field edits stay in
     * memory until save().
     */
    public static CraftGoalConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("craftgoal").resolve("config.json");
    }

    private static CraftGoalConfig load() {
        Path path = configPath();
        // A missing file, an unreadable file or a file that parses to null all fall back to
        // defaults. Those defaults are not written back here.
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Fields absent from the JSON keep their initialiser values. Explicit nulls
                // overwrite them, which sanitise() then repairs.
                CraftGoalConfig loaded = GSON.fromJson(reader, CraftGoalConfig.class);
                if (loaded != null) {
                    loaded.sanitise();
                    return loaded;
                }
            } catch (Exception e) {
                CraftGoal.LOGGER.warn("Could not read {}, falling back to defaults", path, e);
            }
        }
        return new CraftGoalConfig();
    }

    /** Restores defaults for nulled values and clamps numbers a hand-edited file may have pushed out of range. */
    private void sanitise() {
        if (hudCorner == null) {
            hudCorner = Corner.TOP_LEFT;
        }
        if (alwaysRaw == null) {
            alwaysRaw = new ArrayList<>();
        }
        if (recipeViewer == null) {
            recipeViewer = "auto";
        }
        if (hudBackgroundColor == null) {
            hudBackgroundColor = Palette.BLACK;
        }
        if (hudTextColor == null) {
            hudTextColor = Palette.WHITE;
        }
        if (hudHeaderColor == null) {
            hudHeaderColor = Palette.YELLOW;
        }
        if (language == null) {
            language = "auto";
        }
        // Ranges: lines and recipe depth 1 to 64, scale 50 to 200, background opacity 0 to 100,
        // text opacity 20 to 100.
        hudMaxLines = Math.clamp(hudMaxLines, 1, 64);
        maxRecipeDepth = Math.clamp(maxRecipeDepth, 1, 64);
        hudScale = Math.clamp(hudScale, 50, 200);
        hudBackgroundOpacity = Math.clamp(hudBackgroundOpacity, 0, 100);
        hudTextOpacity = Math.clamp(hudTextOpacity, 20, 100);
        // The count has a floor of 1 and no upper bound.
        defaultGoalCount = Math.max(1, defaultGoalCount);
    }

    public CraftGoalText.Language language() {
        return CraftGoalText.Language.byKey(language);
    }

    /** Switches the overlay language and invalidates the cached text. */
    public void setLanguage(CraftGoalText.Language value) {
        this.language = value.key();
        CraftGoalText.invalidate();
    }

    /** Throws away every tweak and saves the defaults. */
    public static void resetToDefaults() {
        // References obtained earlier from get() keep pointing at the discarded object, and
        // nothing they change is saved.
        instance = new CraftGoalConfig();
        CraftGoalText.invalidate();
        instance.save();
    }

    /**
     * Fields are written as they stand, without sanitising. An I/O failure is only logged.
     */
    public void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            CraftGoal.LOGGER.warn("Could not write {}", path, e);
        }
    }
}
