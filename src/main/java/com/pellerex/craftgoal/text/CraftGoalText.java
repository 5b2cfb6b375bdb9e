/*
 * Builds display text for the mod's keys, either through the game's own translation system or,
 * when the config fixes a language, from a bundled JSON language file. Each file is read on first
 * use and kept in a static cache until invalidate clears it. Keys the chosen file lacks still go
 * through the game's translations. Override patterns are formatted with String.format rather than
 * by the game.
 */
package com.pellerex.craftgoal.text;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerex.craftgoal.CraftGoal;
import com.pellerex.craftgoal.config.CraftGoalConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CraftGoalText {

    private static final Gson GSON = new Gson();
    /**
     * Cache keyed by language file name; a missing or unreadable file is stored as an empty map,
     * so it is not re-read on every call.
     */
    private static final Map<String, Map<String, String>> LOADED = new HashMap<>();

    public enum Language {
        AUTO("auto", null),
        ENGLISH("en_us", "en_us"),
        TURKISH("tr_tr", "tr_tr");

        private final String key;
        private final String file;

        Language(String key, String file) {
            this.key = key;
            this.file = file;
        }

        public Component label() {
            return switch (this) {
                case AUTO -> Component.translatable("option.craftgoal.language.auto");
                case ENGLISH -> Component.literal("English");
                case TURKISH -> Component.literal("Türkçe");
            };
        }

        public String key() {
            return key;
        }

        /**
         * An unknown key falls back to AUTO, and so does null, because equalsIgnoreCase(null) is
         * false.
         */
        public static Language byKey(String key) {
            for (Language language : values()) {
                if (language.key.equalsIgnoreCase(key)) {
                    return language;
                }
            }
            return AUTO;
        }
    }

    private CraftGoalText() {
    }

    /**
     * A key missing from the chosen file falls through to a translatable component, so a partial
     * language file still works.
     */
    public static MutableComponent of(String key, Object... args) {
        Map<String, String> overrides = overrides();
        if (overrides != null) {
            String pattern = overrides.get(key);
            if (pattern != null) {
                return Component.literal(format(pattern, args));
            }
        }
        return Component.translatable(key, args);
    }

    // Returns null when the game's own language should be used.
    private static Map<String, String> overrides() {
        Language language = CraftGoalConfig.get().language();
        if (language == Language.AUTO) {
            return null;
        }
        // load never returns null, so every requested file gets a cache entry after its first
        // lookup.
        return LOADED.computeIfAbsent(language.file, CraftGoalText::load);
    }

    private static Map<String, String> load(String file) {
        String path = "/assets/craftgoal/lang/" + file + ".json";
        try (InputStream stream = CraftGoalText.class.getResourceAsStream(path)) {
            if (stream == null) {
                CraftGoal.LOGGER.warn("Language file {} is missing", path);
                return Map.of();
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                Map<String, String> loaded = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                return loaded == null ? Map.of() : loaded;
            }
        } catch (Exception e) {
            CraftGoal.LOGGER.warn("Could not read {}", path, e);
            return Map.of();
        }
    }

    /**
     * Component arguments are turned into their plain string first, since String.format would
     * otherwise use toString. For example, "%s x%d" with a Stone component and 3 gives "Stone x3".
     * With no arguments the pattern comes back untouched. A bad pattern or mismatched arguments
     * also returns the raw pattern instead of throwing.
     */
    private static String format(String pattern, Object... args) {
        if (args.length == 0) {
            return pattern;
        }
        Object[] flattened = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            flattened[index] = args[index] instanceof Component component ? component.getString() : args[index];
        }
        try {
            return String.format(Locale.ROOT, pattern, flattened);
        } catch (Exception e) {
            return pattern;
        }
    }

    /**
     * Emptying the cache makes the next of call read the file for the configured language again.
     */
    public static void invalidate() {
        LOADED.clear();
    }
}
