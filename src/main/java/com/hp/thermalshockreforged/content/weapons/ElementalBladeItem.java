/*
 * Sword variants whose extra behaviour depends on the kind. Only the knight's edge opens a parry
 * window on use. On the server, hurtEnemy decides whether a hit schedules a BladeImpactEntity. The
 * charge effect is granted elsewhere and only read and removed here.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

/**
 * Blades with a delayed impact (BladeImpactEntity). The shock stick electrifies every victim it hits. The
 * knight's edge parries: using it opens a parry window, a parried hit charges the blade (knights_edge_charge),
 * and the next hit with the charge releases an explosive impact around the victim.
 */
public final class ElementalBladeItem extends SwordItem {
    /**
     * Parry window in ticks, one second long; with the 40-tick cooldown, a new window can open one
     * second after the previous one closes.
     */
    private static final int PARRY_TICKS = 20;
    private static final int PARRY_COOLDOWN = 40;

    public enum Kind {
        SHOCK_STICK(Tiers.IRON),
        KNIGHTS_EDGE(Tiers.DIAMOND);

        private final Tier tier;

        Kind(Tier tier) {
            this.tier = tier;
        }
    }

    private final Kind kind;

    public ElementalBladeItem(Kind kind) {
        // Both kinds use the standard sword modifiers: +3 attack damage on top of the tier and
        // -2.4 attack speed.
        super(kind.tier, new Item.Properties().attributes(SwordItem.createAttributes(kind.tier, 3, -2.4F)));
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The shock stick passes, so using it does nothing beyond the default behaviour.
        if (kind != Kind.KNIGHTS_EDGE) return InteractionResultHolder.pass(stack);
        // The effect and the cooldown are applied on the server only; the client just mirrors the
        // success result.
        if (!level.isClientSide) {
            player.addEffect(new MobEffectInstance(StatusContent.PARRYING, PARRY_TICKS, 0));
            player.getCooldowns().addCooldown(this, PARRY_COOLDOWN);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        // Vanilla sword handling runs first, and its result is returned unchanged in every branch.
        boolean result = super.hurtEnemy(stack, victim, attacker);
        if (!(victim.level() instanceof ServerLevel level)) return result;
        if (kind == Kind.SHOCK_STICK) {
            // The shock stick schedules an impact on every hit and is the only caller that passes
            // true.
            BladeImpactEntity.submit(level, victim, attacker, true);
        } else if (attacker.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE)) {
            // The charge is removed before the impact is submitted, so exactly one hit spends it;
            // a knight's edge hit without the effect stays a plain sword hit.
            attacker.removeEffect(StatusContent.KNIGHTS_EDGE_CHARGE);
            BladeImpactEntity.submit(level, victim, attacker, false);
        }
        return result;
    }
}
