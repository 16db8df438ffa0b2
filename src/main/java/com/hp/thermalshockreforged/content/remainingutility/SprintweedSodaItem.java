package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.content.DrinkItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/** Soda brewed from sprintweed: it speeds the drinker up like the plant does; the bottle is returned. */
public final class SprintweedSodaItem extends DrinkItem {

    public SprintweedSodaItem() {
        super(16);
    }

    @Override
    protected void drink(LivingEntity user) {
        user.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 1));
    }
}
