/*
 * Decor flower that may only stand on a block whose top face is sturdy. canSurvive checks the
 * block underneath. updateShape repeats that check whenever the neighbour below changes and
 * replaces the flower with air when it fails.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Animated flower: needs a solid block below and breaks when it loses it. */
public class GeoFlowerBlock extends GeoDecorBlock {
    public GeoFlowerBlock(GeoDecorKind kind) {
        super(kind);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // Only the upward face of the block below is tested; neighbours on the sides play no part.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only updates from below trigger the check; other sides go to the base behaviour.
        // Returning air is what removes the flower.
        return side == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }
}
