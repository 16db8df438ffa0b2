/*
 * Throwable item that stacks to 16. On the server, each use asks the projectile class to launch
 * one disk, and the item is spent only when the launch succeeded.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Throwing disk: each use throws one disk projectile, which builds Liteprism buildup on what it hits. */
public final class LiteprismDiskItem extends Item {
    public LiteprismDiskItem() {
        super(new Item.Properties().stacksTo(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server) {
            // A refused throw fails and keeps the item; the client cannot know the outcome, so it
            // reports success.
            if (!LiteprismDiskProjectileEntity.fire(server, player)) return InteractionResultHolder.fail(stack);
            // consume leaves the stack untouched for players with infinite materials, such as
            // players in creative mode.
            stack.consume(1, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
