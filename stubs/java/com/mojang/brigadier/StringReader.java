// Stand-in for Brigadier's StringReader: reads words, quoted phrases and integers off a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getString() {
        return string;
    }

    /** Reads the characters Brigadier allows unquoted: 0-9, A-Z, a-z and _ - . + (a colon ends it). */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && String.valueOf(peek()).matches("[0-9A-Za-z_.+-]")) cursor++;
        return string.substring(start, cursor);
    }

    /** Reads a phrase in double quotes, or else a word. */
    public String readString() throws CommandSyntaxException {
        // Only double quotes, without escapes; Brigadier also takes single quotes and backslash
        // escapes.
        if (!canRead() || peek() != '"') return readUnquotedString();
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
        String phrase = string.substring(cursor + 1, end);
        cursor = end + 1;
        return phrase;
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected integer");
        }
    }
}
