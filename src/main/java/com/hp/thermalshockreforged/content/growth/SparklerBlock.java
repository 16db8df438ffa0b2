package com.hp.thermalshockreforged.content.growth;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Part of a vermillion sparkler: the stem (no light) or one of the glowing tops. A random tick grows the first top
 * above the stem, then each top into the next, in the order the JEI plugin lists the plant.
 */
public final class SparklerBlock extends Block {
    public SparklerBlock(int light) {
        super(Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY).lightLevel(state -> light).randomTicks());
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.is(GrowthContent.SPARKLER_STEM.get())) {
            if (level.isEmptyBlock(pos.above())) {
                level.setBlock(pos.above(), GrowthContent.SPARKLER_TOP_1.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        } else if (state.is(GrowthContent.SPARKLER_TOP_1.get())) {
            level.setBlock(pos, GrowthContent.SPARKLER_TOP_2.get().defaultBlockState(), Block.UPDATE_ALL);
        } else if (state.is(GrowthContent.SPARKLER_TOP_2.get())) {
            level.setBlock(pos, GrowthContent.SPARKLER_TOP_3.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
