// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: a byte budget for reading NBT.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) {
        // Plain RuntimeException here; Minecraft throws its NbtAccounterException.
        if (usage + bytes > quota) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + (usage + bytes) + " bytes where max allowed: " + quota);
        usage += bytes;
    }
}
