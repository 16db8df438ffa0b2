// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer: only the members this mod and the stand-in call.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Receives a menu's changes for the other side (the client's copy of the menu). */
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu container, NonNullList<ItemStack> items, ItemStack carried, int[] initialData);

    void sendSlotChange(AbstractContainerMenu container, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu container, ItemStack stack);

    void sendDataChange(AbstractContainerMenu container, int id, int value);
}
