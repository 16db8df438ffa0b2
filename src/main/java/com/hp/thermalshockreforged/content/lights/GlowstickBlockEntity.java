/*
 * Block entity for a placed glowstick; all inventory and animation behaviour comes from the
 * animated inventory base, bound to the registered glowstick entity type.
 */
package com.hp.thermalshockreforged.content.lights;

import com.hp.thermalshockreforged.content.farming.AnimatedInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Placed glowstick: nine-slot inventory and a looping idle animation. */
public final class GlowstickBlockEntity extends AnimatedInventoryBlockEntity {
    public GlowstickBlockEntity(BlockPos pos, BlockState state) {
        super(LightsContent.GLOWSTICK_ENTITY.get(), pos, state);
    }
}
