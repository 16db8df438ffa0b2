/*
 * Hanging fruit block that can be walked through, breaks instantly and is destroyed rather than
 * pushed by pistons. It survives only while the block above it is not air.
 */
package com.hp.thermalshockreforged.content.growth;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Starfruit or lunalemon hanging below its tree; it falls off when nothing holds it from above. */
public final class HangingFruitBlock extends Block {
    public HangingFruitBlock(boolean lunalemon) {
        // The flag only picks the map colour: yellow when true, orange otherwise.
        super(Properties.of().mapColor(lunalemon ? MapColor.COLOR_YELLOW : MapColor.COLOR_ORANGE)
                .sound(SoundType.GRASS).instabreak().noCollission().noOcclusion().pushReaction(PushReaction.DESTROY));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return !level.getBlockState(pos.above()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only an update from above can remove the fruit: if the block overhead became air, the
        // fruit turns to air, while updates from other sides fall back to default handling.
        return side == Direction.UP && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }
}
