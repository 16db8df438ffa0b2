package com.hp.thermalshockreforged.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Posted on the game bus at the start of {@code LivingEntity.hurt} (by the damage mixins).
 * Cancelling it aborts the hit: {@code hurt} returns false and no damage is dealt.
 */
public class AttackAttemptEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float amount;

    public AttackAttemptEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }
}
