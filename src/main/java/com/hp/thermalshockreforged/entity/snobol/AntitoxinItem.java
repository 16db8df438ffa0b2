package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.content.DrinkItem;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Drink that grants the antitoxin effect (cures poison, wards off the Siibol cast) and leaves a corrial flask. */
public final class AntitoxinItem extends DrinkItem {

    public AntitoxinItem() {
        super(16);
    }

    @Override
    protected void drink(LivingEntity user) {
        user.addEffect(new MobEffectInstance(StatusContent.ANTITOXIN_EFFECT, 1200, 0));
    }

    @Override
    protected ItemStack remainder() {
        return new ItemStack(MaterialContent.items().get("corrial_flask").get());
    }
}
