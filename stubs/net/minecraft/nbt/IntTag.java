// Stand-in for Minecraft's net.minecraft.nbt.IntTag: a int tag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) { this.data = data; }

    /**
     * Always makes a new tag here, whereas Minecraft reuses cached tags for -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return TAG_INT; }

    @Override public IntTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public String toString() { return data + ""; }
}
