// Stand-in for Minecraft's Language: the game's English translations, filled by the start from
// every assets/*/lang/en_us.json on the class path and the world file's item names.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public void putAll(Map<String, String> translations) {
        entries.putAll(translations);
    }
}
