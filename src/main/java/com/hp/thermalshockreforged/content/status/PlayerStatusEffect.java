/*
 * Defines an effect that is configured by an action and a milk flag: WARM strips frostbite and
 * ANTITOXIN strips poison on every tick, while NONE does no per-tick work. A totem always cures
 * it; milk cures it only when the flag is set.
 */
package com.hp.thermalshockreforged.content.status;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.EffectCures;

final class PlayerStatusEffect extends MobEffect {
    enum Action {
        NONE,
        WARM,
        ANTITOXIN
    }

    private final Action action;
    private final boolean milk;

    PlayerStatusEffect(MobEffectCategory category, int color, Action action, boolean milk) {
        super(category, color);
        this.action = action;
        this.milk = milk;
    }

    /**
     * With NONE, applyEffectTick is never called.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return action != Action.NONE;
    }

    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (action == Action.WARM) {
            entity.removeEffect(StatusContent.FROSTBITE);
        }

        if (action == Action.ANTITOXIN) {
            entity.removeEffect(MobEffects.POISON);
        }

        return true;
    }

    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // The default cures are cleared first, so only the totem, plus milk when the flag is set,
        // remove this effect.
        cures.clear();
        cures.add(EffectCures.PROTECTED_BY_TOTEM);
        if (milk) {
            cures.add(EffectCures.MILK);
        }
    }
}
