/*
 * Spawns one entity_effect particle whose colour is a weighted average of a given colour and the
 * colours of the entity's visible active effects. The two shorter overloads default to no ignored
 * effect and a non-ambient alpha.
 */
package com.hp.thermalshockreforged.content.status;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class LegacyEffectParticles {
    private LegacyEffectParticles() {
    }

    public static void emit(LivingEntity entity, int color, int sources) {
        emit(entity, color, sources, null);
    }

    public static void emit(
            LivingEntity entity,
            int color,
            int sources,
            @Nullable Holder<MobEffect> ignoredEffect
    ) {
        emit(entity, color, sources, ignoredEffect, false);
    }

    public static void emit(
            LivingEntity entity,
            int color,
            int sources,
            @Nullable Holder<MobEffect> ignoredEffect,
            boolean ambient
    ) {
        // The ignored effect raises the weight of the given colour to at least its amplifier + 1.
        // The effect is then skipped in the loop, so it is not counted twice.
        if (ignoredEffect != null) {
            MobEffectInstance ignoredInstance = entity.getEffect(ignoredEffect);
            if (ignoredInstance != null) {
                sources = Math.max(sources, ignoredInstance.getAmplifier() + 1);
            }
        }

        // Each channel is summed as weight × channel / 255. Example: colour 0xff0000 with sources
        // 2 gives red 2.0; one visible blue effect at amplifier 0 adds blue 1.0, so totalSources
        // is 3. The result is red 2/3 × 255 = 170 and blue 85.
        float red = (sources * ((color >> 16) & 255)) / 255.0F;
        float green = (sources * ((color >> 8) & 255)) / 255.0F;
        float blue = (sources * (color & 255)) / 255.0F;
        int totalSources = sources;

        for (MobEffectInstance instance : entity.getActiveEffects()) {
            if (!instance.isVisible()
                    || (ignoredEffect != null && instance.is(ignoredEffect))) {
                continue;
            }

            int effectColor = instance.getEffect().value().getColor();
            int strength = instance.getAmplifier() + 1;
            red += strength * ((effectColor >> 16) & 255) / 255.0F;
            green += strength * ((effectColor >> 8) & 255) / 255.0F;
            blue += strength * (effectColor & 255) / 255.0F;
            totalSources += strength;
        }

        // These constants fill only the top byte: 0x26 for ambient, 0xFF otherwise. The averaged
        // RGB is ORed in below.
        color = ambient ? 637534208 : -16777216;
        color |= (int) (red / totalSources * 255.0F) << 16;
        color |= (int) (green / totalSources * 255.0F) << 8;
        color |= (int) (blue / totalSources * 255.0F);
        // The three velocity arguments carry the final colour's RGB as fractions from 0 to 1.
        entity.level().addParticle(
                ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, color),
                entity.getRandomX(0.5),
                entity.getRandomY(),
                entity.getRandomZ(0.5),
                ((color >> 16) & 255) / 255.0,
                ((color >> 8) & 255) / 255.0,
                (color & 255) / 255.0
        );
    }
}
