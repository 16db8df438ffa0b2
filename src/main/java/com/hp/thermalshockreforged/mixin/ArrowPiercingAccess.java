/*
 * Exposes AbstractArrow's setPierceLevel through a Mixin invoker, so other code can set an arrow's
 * pierce level directly.
 */
package com.hp.thermalshockreforged.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractArrow.class)
public interface ArrowPiercingAccess {
    @Invoker("setPierceLevel")
    void thermalShockReforged$setPierceLevel(byte level);
}
