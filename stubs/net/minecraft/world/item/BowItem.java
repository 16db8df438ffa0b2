// Stand-in for Minecraft's net.minecraft.world.item.BowItem: only the members this mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** How far a bow drawn for this many ticks is pulled, from 0 to 1. */
    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
