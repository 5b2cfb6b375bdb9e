// Stand-in for Brigadier's StringArgumentType: a word, or a word or quoted phrase.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean phrase;

    private StringArgumentType(boolean phrase) {
        this.phrase = phrase;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String value = phrase ? reader.readString() : reader.readUnquotedString();
        // An empty word or phrase throws here, whereas Brigadier's parse returns the empty string.
        if (value.isEmpty()) throw new CommandSyntaxException("Expected string");
        return value;
    }
}
