/*
 * Large jellercel that fills the other seven cells of the 2x2x2 cube above and beside it with
 * jellercel collision blocks when placed, and clears them when it is removed. Occupied cells are
 * skipped on placement and left as they are.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Large 2x2x2 jellercel; fills the other seven cells with jellercel collision blocks. */
public final class LargeJellercelBlock extends GeoDecorBlock {
    public LargeJellercelBlock() {
        super(GeoDecorKind.LARGE_JELLERCEL);
    }

    private static Iterable<BlockPos> cells(BlockPos pos) {
        // Both corners are included, so this yields 8 positions with the origin among them.
        return BlockPos.betweenClosed(pos, pos.offset(1, 1, 1));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Skips the client and state changes of this same block, so collision blocks are placed
        // once.
        if (level.isClientSide || old.is(this)) {
            return;
        }
        for (BlockPos cell : cells(pos)) {
            if (!cell.equals(pos) && level.getBlockState(cell).canBeReplaced()) {
                level.setBlock(cell, GeoDecorContent.JELLERCEL_COLLISION.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        if (!level.isClientSide && !state.is(replacement.getBlock())) {
            for (BlockPos cell : cells(pos)) {
                // Only collision blocks are cleared; whatever else took a skipped cell stays.
                if (!cell.equals(pos) && level.getBlockState(cell).is(GeoDecorContent.JELLERCEL_COLLISION.get())) {
                    level.setBlock(cell, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // Always called, unlike in GeoDecorBlock, so the inherited item drop and part cleanup run
        // as well.
        super.onRemove(state, level, pos, replacement, moved);
    }
}
