// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemHandlerHelper: only the members this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) {
            return stack;
        }
        for (int i = 0; i < handler.getSlots(); i++) {
            stack = handler.insertItem(i, stack, simulate);
            if (stack.isEmpty()) {
                return ItemStack.EMPTY;
            }
        }
        return stack;
    }

    /** Puts the stack into the player's inventory; what does not fit is dropped at the player's feet. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        giveItemToPlayer(player, stack, -1);
    }

    public static void giveItemToPlayer(Player player, ItemStack stack, int preferredSlot) {
        if (stack.isEmpty() || player.level().isClientSide) {
            return;
        }
        ItemStack remainder = stack.copy();
        // A preferred slot is used only when it is empty and no pickup sound plays, whereas
        // NeoForge first tops up that slot through insertItem and plays a pickup sound.
        if (preferredSlot >= 0 && preferredSlot < player.getInventory().items.size() && player.getInventory().getItem(preferredSlot).isEmpty()) {
            player.getInventory().setItem(preferredSlot, remainder);
            return;
        }
        player.getInventory().add(remainder);
        if (!remainder.isEmpty()) {
            ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5D, player.getZ(), remainder);
            entity.setPickUpDelay(40);
            player.level().addFreshEntity(entity);
        }
    }
}
