// Stand-in for Minecraft's net.minecraft.nbt.LongTag: a long tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) { this.data = data; }

    /**
     * Always new here; Minecraft caches small values.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public byte getId() { return TAG_LONG; }

    @Override public LongTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public String toString() { return data + "L"; }
}
