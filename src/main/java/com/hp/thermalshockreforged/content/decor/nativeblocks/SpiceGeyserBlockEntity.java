/*
 * A farm-inventory block entity bound to the spice geyser block entity type; all of its storage
 * behaviour is inherited.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.content.ModBlockEntities;
import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class SpiceGeyserBlockEntity extends FarmInventoryBlockEntity {
    public SpiceGeyserBlockEntity(BlockPos pos, BlockState blockState) {
        // The type is read from its registry holder, so this may only be constructed after
        // registration.
        super(ModBlockEntities.SPICE_GEYSER.get(), pos, blockState);
    }
}
