package com.hp.thermalshockreforged.entity.fauna.block;

import com.hp.thermalshockreforged.content.farming.AnimatedInventoryBlockEntity;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Inventory of the cauldron of trilobite, animated with its idle loop. */
public final class CauldronOfTrilobiteBlockEntity extends AnimatedInventoryBlockEntity {
    public CauldronOfTrilobiteBlockEntity(BlockPos pos, BlockState state) {
        super(FaunaEntities.CAULDRON_ENTITY.get(), pos, state);
    }
}
