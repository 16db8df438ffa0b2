// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag: a double tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return TAG_DOUBLE; }

    @Override public DoubleTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "d"; }
}
