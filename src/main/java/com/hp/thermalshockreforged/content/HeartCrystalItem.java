/*
 * Using a heart crystal on the server applies Heart Boost one level higher than the current level,
 * with infinite duration, and uses up one crystal.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Heart crystal: using one raises the Heart Boost level (+4 max health per level) for good. */
public final class HeartCrystalItem extends Item {
    public HeartCrystalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            MobEffectInstance current = player.getEffect(ModEffects.HEART_BOOST);
            // The first crystal gives amplifier 0. A player at amplifier 2 goes to 3.
            int amplifier = current == null ? 0 : current.getAmplifier() + 1;
            // The flags are not ambient, no particles, and icon shown. The infinite duration keeps
            // the effect from running out.
            player.addEffect(new MobEffectInstance(ModEffects.HEART_BOOST, MobEffectInstance.INFINITE_DURATION,
                    amplifier, false, false, true));
            // The stack shrinks even for creative players.
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
