// Stand-in for Brigadier's com.mojang.brigadier.ImmutableStringReader: read access to a command string and a cursor.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getRemainingLength();

    String getRemaining();

    String getRead();

    boolean canRead();

    boolean canRead(int length);

    char peek();

    char peek(int offset);
}
