/*
 * Throwable item: on the server, each use creates a SpringslimeProjectile owned by the player,
 * launches it along the player's look and adds it to the world. One item is consumed on both
 * sides.
 */
package com.hp.thermalshockreforged.entity.springslime;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Thrown springslime: the projectile knocks back what it hits and grows a springslime where it lands. */
public final class CompressedSpringslimeItem extends Item {

    public CompressedSpringslimeItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            SpringslimeProjectile projectile = new SpringslimeProjectile(SpringslimeContent.PROJECTILE.get(), level);
            projectile.setOwner(player);
            // Starts 0.1 below eye level at the player's horizontal centre.
            projectile.setPos(player.getX(), player.getEyeY() - 0.1D, player.getZ());
            // Player pitch and yaw set the direction, with no extra pitch, speed 1.5 and
            // inaccuracy 1.
            projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
            level.addFreshEntity(projectile);
        }
        // Consumption sits outside the server check, so the client shrinks its own copy of the
        // stack as well.
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
