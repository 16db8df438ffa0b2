/*
 * Binds the spore pod's block entity type to the shared animated inventory base. The constructor
 * only supplies SporeContent.SPORE_POD_ENTITY, so storage and animation come from the base class.
 */
package com.hp.thermalshockreforged.entity.spore.block;

import com.hp.thermalshockreforged.content.farming.AnimatedInventoryBlockEntity;
import com.hp.thermalshockreforged.entity.spore.SporeContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Inventory of the spore pod, animated with its idle loop. */
public final class SporePodBlockEntity extends AnimatedInventoryBlockEntity {
    public SporePodBlockEntity(BlockPos pos, BlockState state) {
        super(SporeContent.SPORE_POD_ENTITY.get(), pos, state);
    }
}
