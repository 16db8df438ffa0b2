// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerListener: told of each slot change a menu broadcasts.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
}
