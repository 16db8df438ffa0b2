// Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag: an array of bytes.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public int size() { return data.length; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }

    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    @Override public String getAsString() { return toString(); }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints as Arrays.toString gives, e.g. [1, 2]; Minecraft prints SNBT [B;1B,2B].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
