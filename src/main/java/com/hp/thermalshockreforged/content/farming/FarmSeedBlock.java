/*
 * Planted seed of one CropKind that stays only on soil which sustains it and turns into that
 * kind's grown crop. The watering and random-tick logic comes from WateredSeedBlock, which calls
 * grow here. The kind also goes into the seed's block entity.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Planted seed of a {@link CropKind}: watered three times, it grows into its crop. */
public final class FarmSeedBlock extends WateredSeedBlock {
    private final CropKind kind;

    public FarmSeedBlock(CropKind kind) {
        this.kind = kind;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState soil = level.getBlockState(pos.below());
        // The soil block decides whether it supports this plant from above. Only an explicit TRUE
        // answer counts, and a default answer is treated as unable to survive.
        return soil.getBlock().canSustainPlant(soil, level, pos.below(), Direction.UP, state).isTrue();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // The check runs only when the block below changes. Losing the soil turns the seed into
        // air.
        return side == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SeedBlockEntity(kind, pos, state);
    }

    @Override
    protected void grow(ServerLevel level, BlockPos pos) {
        // The crop's default state replaces the seed. Because the block changes, the seed's
        // onRemove drops its inventory first.
        level.setBlock(pos, FarmingContent.crop(kind).defaultBlockState(), Block.UPDATE_ALL);
    }
}
