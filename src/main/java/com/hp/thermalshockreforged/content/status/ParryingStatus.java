/*
 * Runs when an entity holding the parrying effect is about to have armor applied: the effect is
 * spent, with an anvil sound and an explosion particle. Every other living entity within 2 blocks
 * is stunned, and the parrier gets brief regeneration and slowness. The parrier is also pushed
 * back against its look direction, and gains a charge effect if it holds knights_edge in its main
 * hand.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ParryingStatus {
    private static final ResourceLocation KNIGHTS_EDGE = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "knights_edge");

    private ParryingStatus() {
    }

    public static void beforeArmor(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level) || !entity.hasEffect(StatusContent.PARRYING)) {
            return;
        }

        MobEffectInstance parrying = entity.getEffect(StatusContent.PARRYING);
        ThermalShockReforged.LOGGER.debug("Parry window consumed before armor: entity={}, dimension={}, remaining={}, amplifier={}", entity.getUUID(), level.dimension().location(), parrying.getDuration(), parrying.getAmplifier());
        // The effect is removed at once, so the window covers one hit only.
        entity.removeEffect(StatusContent.PARRYING);
        level.playSound(null, entity.blockPosition(), SoundEvents.ANVIL_PLACE, SoundSource.NEUTRAL, 1.0F, 5.0F);
        level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY(), entity.getZ(), 1, 0.0, 0.0, 0.0, 0.0);

        Vec3 center = entity.position();
        List<LivingEntity> victims = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(center, center).inflate(2.0),
                victim -> victim != entity
        );
        // Victims are sorted nearest first; this sets only the order in which the stun is applied.
        victims.sort(Comparator.comparingDouble(victim -> victim.distanceToSqr(center)));

        for (LivingEntity victim : victims) {
            // The stun lasts 20 ticks at amplifier 9.
            victim.addEffect(new MobEffectInstance(StatusContent.STUNNED, 20, 9));
        }

        // Both self-effects are ambient and show no particles.
        entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 9, true, false));
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, true, false));

        // The push is 0.6 scaled by the share of knockback not resisted. Example: a resistance of
        // 0.5 gives 0.3, and a resistance of 1 or more gives no push.
        double knockback = 0.6 * (1.0 - Mth.clamp(entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0));
        entity.setDeltaMovement(entity.getDeltaMovement().add(entity.getLookAngle().scale(-knockback)));
        entity.hasImpulse = true;
        // hurtMarked makes the server send the changed velocity to clients.
        entity.hurtMarked = true;

        // The held item is matched by its registry id.
        if (KNIGHTS_EDGE.equals(BuiltInRegistries.ITEM.getKey(entity.getMainHandItem().getItem()))) {
            entity.addEffect(new MobEffectInstance(StatusContent.KNIGHTS_EDGE_CHARGE, 40, 0));
        }
    }
}
