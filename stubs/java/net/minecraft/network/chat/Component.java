// Stand-in for Minecraft's Component: literal and translatable text with appended siblings.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as the player reads it, translated, with its siblings. */
    String getString();

    MutableComponent copy();
}
