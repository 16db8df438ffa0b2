// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: a byte tag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    public static final ByteTag ZERO = valueOf((byte) 0);
    public static final ByteTag ONE = valueOf((byte) 1);

    public static ByteTag valueOf(boolean value) { return valueOf((byte) (value ? 1 : 0)); }

    ByteTag(byte data) { this.data = data; }

    /**
     * Makes a new tag on every call; Minecraft returns a cached one.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    @Override public byte getId() { return TAG_BYTE; }

    @Override public ByteTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "b"; }
}
