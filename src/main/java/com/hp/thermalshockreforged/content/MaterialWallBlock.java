/*
 * A wall that blocks no light, returning 0 for every state, so posts and connected sections never
 * darken what lies behind them. Everything else comes from the parent wall.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialWallBlock extends WallBlock {

    public MaterialWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
        return 0;
    }
}
