// Stand-in for Minecraft's SharedSuggestionProvider: completions filtered by what was typed.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {

    /** Ids whose full text, or path in the minecraft namespace, starts with what was typed. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<Identifier> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (Identifier id : ids) {
            if (id.toString().startsWith(typed) || id.getNamespace().equals("minecraft") && id.getPath().startsWith(typed)) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        values.filter(value -> value.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }
}
