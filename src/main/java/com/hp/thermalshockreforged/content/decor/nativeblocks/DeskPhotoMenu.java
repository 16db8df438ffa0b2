/*
 * Container menu with no slots that backs the desk photo screen; it stays open while the player
 * lives and never moves items.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Slotless menu behind the desk photo screen. */
public final class DeskPhotoMenu extends AbstractContainerMenu {
    public DeskPhotoMenu(int id, Inventory inventory) {
        super(NativeDecorContent.DESK_PHOTO_SCREEN.get(), id);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid for as long as the player is alive, with no distance check to the
        // block.
        return player.isAlive();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots there is nothing to shift-click, so EMPTY ends the transfer at once.
        return ItemStack.EMPTY;
    }
}
