/*
 * Turns a use of the item into a fire bomb activation at the user's feet. On the server it asks
 * FireBombActivationEntity.submit to place the timed bomb and, only when that succeeds, spends one
 * item, starts a 60-tick cooldown for this item, plays the priming and pickup sounds and shows the
 * bomb particle; a failed submit leaves the stack untouched.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class FireBombItem extends Item {
    public FireBombItem() { super(new Item.Properties().stacksTo(16).rarity(Rarity.COMMON)); }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        lines.add(Component.translatable("item.thermal_shock_reforged.fire_bomb.description_0"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                  InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // An empty hand or an active cooldown refuses the use on both client and server.
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level instanceof ServerLevel server) {
            // The position is read once at use time; the bomb stays pinned there and does not
            // follow the player afterward.
            if (!FireBombActivationEntity.submit(server, player.position())) {
                ThermalShockReforged.LOGGER.warn(
                        "Fire bomb activation could not be scheduled: player={}", player.getUUID());
                return InteractionResultHolder.fail(stack);
            }
            stack.shrink(1);
            player.getCooldowns().addCooldown(this, 60);
            server.playSound(null, player.blockPosition(), SoundEvents.TNT_PRIMED,
                    SoundSource.NEUTRAL, 1.0F, 2.0F);
            server.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP,
                    SoundSource.NEUTRAL, 1.0F, 1.0F);
            server.sendParticles(SanctumContent.FIRE_BOMB_EFFECT.get(), player.getX(),
                    player.getY(), player.getZ(), 1, 0.001, 0.001, 0.001, 0.0);
        }
        // On the client this is SUCCESS and on the server CONSUME, the split sidedSuccess makes
        // from isClientSide.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
