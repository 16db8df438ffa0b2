/*
 * Static helpers for boss hits. One wears down the item a blocking victim is using; the other
 * replaces a victim's velocity scaled by its knockback resistance.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class CavebloomerCombat {
    private CavebloomerCombat() {}
    public static void damageBlockingItem(LivingEntity victim, int damage) {
        if (!victim.isBlocking()) return;
        // The hand in use is mapped to its slot so the item's break is recorded against that slot.
        EquipmentSlot slot = victim.getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        victim.getUseItem().hurtAndBreak(damage, victim, slot);
    }
    public static void setResistedVelocity(Entity victim, Vec3 velocity) {
        double scale = victim instanceof LivingEntity living ? Math.clamp(1 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1) : 1;
        // Resistance 0.4 gives scale 0.6; full resistance leaves the current velocity untouched
        // instead of zeroing it.
        if (scale <= 0) return;
        // hurtMarked makes the new velocity reach a player's client.
        victim.setDeltaMovement(velocity.scale(scale)); victim.hasImpulse = true; victim.hurtMarked = true;
    }
}
