// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: a float tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return TAG_FLOAT; }

    @Override public FloatTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "f"; }
}
