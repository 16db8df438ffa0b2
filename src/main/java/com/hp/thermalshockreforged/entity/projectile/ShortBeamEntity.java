/*
 * Base for very short-lived, gravity-free beam projectiles: each lasts 5 ticks and shows a bismuth
 * item. Subclasses choose through thistle() whether an entity hit also poisons.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class ShortBeamEntity extends LegacyArrowEntity {
    protected ShortBeamEntity(EntityType<? extends ShortBeamEntity> type, Level level) {
        super(type, level);
    }

    protected ShortBeamEntity(EntityType<? extends ShortBeamEntity> type, LivingEntity owner, Level level) {
        super(type, owner, level, ItemStack.EMPTY);
    }

    /**
     * Selects the poisoning variant; it is read again on every entity hit.
     */
    protected abstract boolean thistle();

    @Override
    protected boolean fliesWithoutGravity() {
        return true;
    }

    @Override
    protected int lifetimeTicks() {
        // 5 ticks is a quarter second at 20 ticks per second, which keeps the beam's reach short.
        return 5;
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(MaterialContent.items().get("bismuth").get());
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // Poison applies only on the server and only to living targets, after the inherited hit
        // handling: 100 ticks at amplifier 0 is five seconds of Poison I.
        if (thistle() && level() instanceof ServerLevel server && hit.getEntity() instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        }
    }
}
