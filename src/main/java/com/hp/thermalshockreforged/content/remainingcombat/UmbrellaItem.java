/*
 * Implements the jelly umbrella and its legendary variant, used to jump up and glide down. On use,
 * when off cooldown, it gives an upward push on both sides, then on the server adds slow falling,
 * starts the cooldown, plays the deploy sound and starts the animation.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The legendary flag changes only rarity, slow-fall length, cooldown and tooltip.
 */
public final class UmbrellaItem extends AnimatedCombatItem {
    private final boolean legendary;
    public UmbrellaItem(boolean legendary) {
        super(new Item.Properties().durability(250)
                .rarity(legendary ? Rarity.UNCOMMON : Rarity.COMMON));
        this.legendary = legendary;
    }
    @Override public String modelName() { return "jellyumbrella"; }
    @Override public String textureName() { return "jellumnbra"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = super.use(level, player, hand);
        // While on cooldown the result of super.use is returned with no effect.
        if (player.getCooldowns().isOnCooldown(this)) return result;
        // Sets the velocity to 0.5 straight up, which also cancels horizontal motion; setting it
        // on the client too moves the player at once.
        player.setDeltaMovement(new Vec3(0, .5, 0));
        player.hasImpulse = true;
        if (!(level instanceof ServerLevel server)) return result;
        // Past this point only the server runs: hurtMarked syncs the velocity, and effects and
        // cooldown are applied.
        player.hurtMarked = true;
        // Slow Falling II for 60 ticks on the legendary variant and 120 on the normal one.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                legendary ? 60 : 120, 1));
        // The legendary cooldown is 80 ticks against 200, so it can be used more often but glides
        // for less time.
        player.getCooldowns().addCooldown(this, legendary ? 80 : 200);
        CombatItemTaskEntity.sound(server, player.position(),
                "jellyumbrelladeploy", 1, 1);
        animate(player, result.getObject());
        if (legendary)
            ThermalShockReforged.LOGGER.debug(
                    "Legendary umbrella activation animation submitted: player={}",
                    player.getUUID());
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Both variants show the base line; the legendary one adds its own second line.
        tooltip.add(Component.translatable(
                "item.thermal_shock_reforged.jelly_umbrella.description_0"));
        if (legendary)
            tooltip.add(Component.translatable(
                    "item.thermal_shock_reforged.legendary_jelly_umbrella.description_1"));
    }
}
