// Stand-in for Brigadier's ArgumentBuilder; here a built node is its own builder.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /** The name the parsed value is kept under. */
    public abstract String getName();

    /** Reads this node's token off the reader and returns its value. */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Completions for this node's token; literals complete by their own word. */
    public SuggestionProvider<S> getSuggestionsProvider() {
        return null;
    }
}
