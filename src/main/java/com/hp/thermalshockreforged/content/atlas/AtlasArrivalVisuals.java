/*
 * Emits resistance-style particles around living entities that carry the Atlas arrival-protection
 * visual. Each tick call fires with a one-in-fifteen chance while the entity is invisible and a
 * one-in-two chance otherwise.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class AtlasArrivalVisuals {
    private AtlasArrivalVisuals() {}

    public static boolean active(LivingEntity entity) {
        return entity instanceof AtlasArrivalState state && state.hasArrivalProtectionVisual();
    }

    public static void tick(LivingEntity entity) {
        if (!active(entity)) return;
        RandomSource random = entity.getRandom();
        boolean emit = entity.isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean();
        if (!emit) return;
        LegacyEffectParticles.emit(entity, 0x9146F0, 10, MobEffects.DAMAGE_RESISTANCE);
    }
}
