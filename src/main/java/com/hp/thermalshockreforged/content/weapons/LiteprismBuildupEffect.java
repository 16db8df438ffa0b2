/*
 * Declares a harmful mob effect with a fixed colour value and no behaviour of its own.
 */
package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class LiteprismBuildupEffect extends MobEffect {
    public LiteprismBuildupEffect() {
        super(MobEffectCategory.HARMFUL, -103);
    }
}
