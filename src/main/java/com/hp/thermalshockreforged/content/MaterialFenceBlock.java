/*
 * A fence that never blocks light: returning 0 lets light pass through it as through air, whatever
 * its connections. All other fence behaviour comes from the parent.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialFenceBlock extends FenceBlock {

    public MaterialFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
        return 0;
    }
}
