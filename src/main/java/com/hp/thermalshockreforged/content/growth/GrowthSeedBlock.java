package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.content.farming.WateredSeedBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Seed of a {@link GrowthKind}. Watered like the farm seeds (persistent "waterings", up to three, and
 * "thirsty"); once watered three times a random tick grows it into its plant, but only on the soils
 * {@link GrowthSoil} accepts.
 */
public final class GrowthSeedBlock extends WateredSeedBlock {
    private final GrowthKind kind;

    public GrowthSeedBlock(GrowthKind kind) {
        this.kind = kind;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrowthInventoryBlockEntity(pos, state);
    }

    @Override
    protected void grow(ServerLevel level, BlockPos pos) {
        if (GrowthSoil.accepts(level, pos, kind == GrowthKind.SPARKLER)) {
            Block grown = kind == GrowthKind.SPARKLER ? GrowthContent.SPARKLER_STEM.get() : GrowthContent.block(kind.id);
            level.setBlock(pos, grown.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
