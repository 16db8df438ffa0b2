package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.content.DrinkItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Cure-all: clears the infection and purifies the drinker; the bottle is returned. */
public final class PanaceaItem extends DrinkItem {

    public PanaceaItem() {
        super(1);
    }

    @Override
    protected void drink(LivingEntity user) {
        user.addEffect(new MobEffectInstance(StatusContent.PURIFIED, 2400, 0));
        user.removeEffect(StatusContent.INFECTED);
    }
}
