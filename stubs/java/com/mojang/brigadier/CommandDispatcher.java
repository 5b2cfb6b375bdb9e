// Stand-in for Brigadier's CommandDispatcher: walks literal and argument nodes over the typed
// line, runs the deepest node's command and completes the last word from the nodes' providers.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Keeps the builder itself as a root and returns it, whereas Brigadier's register builds a
     * LiteralCommandNode, adds it under the root and returns that node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(new StringReader(input), arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last word of {@code input}, from the node the words before it reach. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Takes the raw line and answers at once, whereas Brigadier takes ParseResults and returns
        // a CompletableFuture of suggestions.
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        if (start > 0) {
            try {
                ArgumentBuilder<S, ?> node = walk(new StringReader(input.substring(0, start - 1)), arguments);
                children = node == null ? List.of() : node.getArguments();
            } catch (CommandSyntaxException e) {
                return new Suggestions(List.of());
            }
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder) {
                // The match is case-sensitive here, whereas Brigadier matches literals against the
                // lowercased remaining text.
                if (child.getName().startsWith(builder.getRemaining())) builder.suggest(child.getName());
            } else if (child.getSuggestionsProvider() != null) {
                try {
                    child.getSuggestionsProvider().getSuggestions(context, builder).join();
                } catch (CommandSyntaxException ignored) {
                    // no completions from this node
                }
            }
        }
        return builder.build();
    }

    /** Matches each space-separated token to a child of the node before it, literals first. */
    private ArgumentBuilder<S, ?> walk(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> children = roots;
        while (reader.canRead()) {
            if (node != null) {
                reader.setCursor(reader.getCursor() + 1); // the space between tokens
            }
            CommandSyntaxException failure = null;
            ArgumentBuilder<S, ?> matched = null;
            for (ArgumentBuilder<S, ?> child : ordered(children)) {
                int start = reader.getCursor();
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument");
                    }
                    arguments.put(child.getName(), value);
                    matched = child;
                    break;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    if (failure == null || !(child instanceof LiteralArgumentBuilder)) failure = e;
                }
            }
            if (matched == null) {
                throw failure != null ? failure : new CommandSyntaxException("Incorrect argument for command");
            }
            node = matched;
            children = node.getArguments();
        }
        return node;
    }

    private List<ArgumentBuilder<S, ?>> ordered(List<ArgumentBuilder<S, ?>> children) {
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>();
        children.stream().filter(child -> child instanceof LiteralArgumentBuilder).forEach(ordered::add);
        children.stream().filter(child -> !(child instanceof LiteralArgumentBuilder)).forEach(ordered::add);
        return ordered;
    }
}
