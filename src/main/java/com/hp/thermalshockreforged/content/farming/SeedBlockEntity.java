/*
 * Seed block entity whose type comes from FarmingContent.seedEntity(kind); inventory behaviour
 * comes from FarmInventoryBlockEntity.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class SeedBlockEntity extends FarmInventoryBlockEntity {
    public SeedBlockEntity(CropKind kind, BlockPos pos, BlockState state) {
        super(FarmingContent.seedEntity(kind), pos, state);
    }
}
