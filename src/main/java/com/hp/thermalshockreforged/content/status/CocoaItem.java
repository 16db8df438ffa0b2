package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.content.DrinkItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Hot cocoa: its warming effect thaws frostbite; the bottle is returned. */
public final class CocoaItem extends DrinkItem {

    public CocoaItem() {
        super(16);
    }

    @Override
    protected void drink(LivingEntity user) {
        user.addEffect(new MobEffectInstance(StatusContent.COCOA_EFFECT, 1200, 0));
    }
}
