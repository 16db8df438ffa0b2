// Stand-in for Minecraft's net.minecraft.world.WorldlyContainer: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public interface WorldlyContainer extends Container {
    int[] getSlotsForFace(Direction side);

    boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction direction);

    boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction);
}
