// Stand-in for Brigadier's com.mojang.brigadier.StringReader: a cursor over a command string.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader implements ImmutableStringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final SimpleCommandExceptionType INVALID_INT = new SimpleCommandExceptionType(new LiteralMessage("Invalid integer"));
    private final String string;
    private int cursor;

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public StringReader(String string) { this.string = string; }

    @Override public String getString() { return string; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    @Override public int getRemainingLength() { return string.length() - cursor; }

    @Override public int getCursor() { return cursor; }

    @Override public String getRead() { return string.substring(0, cursor); }

    @Override public String getRemaining() { return string.substring(cursor); }

    @Override public boolean canRead(int length) { return cursor + length <= string.length(); }

    @Override public boolean canRead() { return canRead(1); }

    @Override public char peek() { return string.charAt(cursor); }

    @Override public char peek(int offset) { return string.charAt(cursor + offset); }

    public char read() { return string.charAt(cursor++); }

    public void skip() { cursor++; }

    public static boolean isAllowedNumber(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw EXPECTED_INT.createWithContext(this);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            // The message is just the plain text, whereas Brigadier's invalid-integer message also
            // quotes the text that failed to parse.
            throw INVALID_INT.createWithContext(this);
        }
    }
}
