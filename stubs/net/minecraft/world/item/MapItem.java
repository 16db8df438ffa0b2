// Stand-in for Minecraft's net.minecraft.world.item.MapItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** A filled map stack; the map's saved data lives with the level stand-in, so only the stack is made here. */
    public static ItemStack create(Level level, int levelX, int levelZ, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        return new ItemStack(Items.FILLED_MAP);
    }

    /** Draws the biome preview onto the map's pixels: nothing to draw in the stand-in. */
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack stack) {
    }
}
