/*
 * An item that, on the server, asks DeploymentTaskEntity.submit to start a deployment at the
 * player's position. It consumes itself only when the submit is accepted.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Calls in a Blizzard drop pod at the user's position; the deployment task does the rest. */
public final class ThingamabobItem extends Item {

    public ThingamabobItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server) {
            // A refused submit returns fail and leaves the stack untouched.
            if (!DeploymentTaskEntity.submit(server, player.position(), player.getUUID(), true)) {
                return InteractionResultHolder.fail(stack);
            }
            stack.consume(1, player);
        }
        // The client skips the server block and returns success at once, so the hand swings while
        // the server decides whether the item is used.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
