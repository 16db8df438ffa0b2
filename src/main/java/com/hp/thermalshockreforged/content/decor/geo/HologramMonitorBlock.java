/*
 * Hologram monitor decoration with an extra five-value variant property that each random tick
 * rerolls, and saves with a full block update.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Hologram monitor whose random ticks switch the displayed variant. */
public final class HologramMonitorBlock extends GeoDecorBlock {
    /**
     * Values 0 to 4, the same range that random.nextInt(5) gives.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 4);

    public HologramMonitorBlock() {
        super(GeoDecorKind.HOLOGRAM_MONITOR);
        // Starts on variant 0 until the first random tick.
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The roll can return the value already shown, for example 2 again, and the block is still
        // set and updated.
        level.setBlock(pos, state.setValue(VARIANT, random.nextInt(5)), Block.UPDATE_ALL);
    }
}
