/*
 * Provides the ice-bomb cooldown status effect and a client-side helper that advances an entity's
 * active effects and emits cryo particles. Callers of tickClientEffects get false when they should
 * handle effect ticking themselves, and true when it was done here.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.EffectCures;

public final class CryoCooldownVisual extends MobEffect {
    public CryoCooldownVisual() { super(MobEffectCategory.NEUTRAL, -1); }

    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance instance) {
        cures.clear();
        cures.add(EffectCures.PROTECTED_BY_TOTEM);
    }

    public static boolean tickClientEffects(
            LivingEntity living, boolean freeze,
            BiConsumer<MobEffectInstance, Boolean> complete) {
        // Only runs on the client, and only when freeze is set or the entity carries this effect.
        if (!living.level().isClientSide
                || !(freeze || living.hasEffect(RemainingCombatContent.CRYO_VISUAL))) return false;
        // Iterates a copy so the completion callback can change the entity's effects without
        // disturbing the loop.
        for (MobEffectInstance effect : new ArrayList<>(living.getActiveEffects())) {
            boolean alive = effect.tick(living, () -> complete.accept(effect, true));
            // A surviving effect is also reported with false each time its remaining duration is a
            // multiple of 600, for example at 1200 or 600.
            if (alive && effect.getDuration() % 600 == 0) complete.accept(effect, false);
        }
        // Invisible entities emit on one tick in fifteen, visible ones on one tick in two.
        boolean emit = living.isInvisible()
                ? living.getRandom().nextInt(15) == 0
                : living.getRandom().nextBoolean();
        if (emit)
            LegacyEffectParticles.emit(living, 0xffffff, freeze ? 2 : 1,
                    RemainingCombatContent.CRYO_VISUAL);
        return true;
    }
}
