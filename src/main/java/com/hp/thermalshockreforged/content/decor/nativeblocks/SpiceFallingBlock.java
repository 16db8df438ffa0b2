/*
 * A gravity-affected block that always blocks all light. A codec built from its properties
 * constructor satisfies FallingBlock's codec requirement.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

final class SpiceFallingBlock extends FallingBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, matching the single-argument
     * constructor.
     */
    private static final MapCodec<SpiceFallingBlock> CODEC = simpleCodec(SpiceFallingBlock::new);

    SpiceFallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FallingBlock> codec() {
        return CODEC;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Fixed at 15 for every state, so no light passes through regardless of the properties.
        return 15;
    }
}
