/*
 * Builds the effect list shown for an entity, folding all real Resistance effects and the arrival
 * shield into one Resistance entry. Without the shield visual, the real collection is returned
 * unchanged.
 */
package com.hp.thermalshockreforged.content.atlas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** Effect list for display, showing the Atlas arrival shield as a Resistance effect. */
public final class AtlasEffectDisplay {
    private AtlasEffectDisplay() {}

    public static Collection<MobEffectInstance> effects(LivingEntity entity) {
        Collection<MobEffectInstance> real = entity.getActiveEffects();
        if (!(entity instanceof AtlasArrivalState state) || !state.hasArrivalProtectionVisual()) return real;
        List<MobEffectInstance> display = new ArrayList<>(real.size() + 1);
        // The shield counts as amplifier 9 lasting the remaining protection ticks. A stronger real
        // Resistance replaces both values, an equal one keeps the longer duration, and a weaker
        // one is dropped. Example: a 180-tick shield plus Resistance amplifier 9 for 400 ticks
        // shows 400.
        int amplifier = 9;
        int duration = state.arrivalProtectionTicks();
        for (MobEffectInstance effect : real) {
            if (effect.is(MobEffects.DAMAGE_RESISTANCE)) {
                if (effect.getAmplifier() > amplifier) {
                    amplifier = effect.getAmplifier();
                    duration = effect.getDuration();
                } else if (effect.getAmplifier() == amplifier) {
                    duration = Math.max(duration, effect.getDuration());
                }
            } else display.add(effect);
        }
        // Real Resistance effects are merged into this single entry, keeping the strongest amplifier.
        display.add(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, amplifier, false, true));
        return display;
    }
}
