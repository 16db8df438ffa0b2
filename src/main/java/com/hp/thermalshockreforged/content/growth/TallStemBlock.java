/*
 * Plant stem blocks: the base stem is a non-solid, instantly broken plant that pistons destroy.
 * The nested Waterlogged subclass adds a WATERLOGGED state so the stem can hold water. That flag
 * is set from the fluid found at placement, is reported back as a still water source, and keeps
 * water ticking on shape updates.
 */
package com.hp.thermalshockreforged.content.growth;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Tall plant stem. */
public class TallStemBlock extends Block {
    public TallStemBlock() {
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY));
    }

    /** Stem that can stand in water. */
    public static class Waterlogged extends TallStemBlock implements SimpleWaterloggedBlock {
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

        public Waterlogged() {
            // The base constructor has already built the state definition with WATERLOGGED, so
            // only the flag is set here; a stem starts dry unless placement finds water.
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(WATERLOGGED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Only a water source makes the stem waterlogged; flowing water, other fluids or air
            // leave it dry.
            return defaultBlockState().setValue(WATERLOGGED,
                    context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                         LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            if (state.getValue(WATERLOGGED)) {
                // Scheduling a water tick lets the held water react to the neighbour change;
                // without it, the water would not spread into space that opens up around the stem.
                level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            }
            return super.updateShape(state, side, neighbour, level, pos, neighbourPos);
        }
    }
}
