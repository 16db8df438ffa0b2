/*
 * Exposes LivingEntity's private dead flag through a Mixin accessor, so callers can read whether
 * death has been committed.
 */
package com.hp.thermalshockreforged.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingDeathStateAccess {
    @Accessor("dead")
    boolean thermalShockReforged$isDeathCommitted();
}
