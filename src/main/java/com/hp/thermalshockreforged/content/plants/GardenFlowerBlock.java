/*
 * Flower blocks that burn fast: every variant reports flammability 100 and fire spread speed 60 to
 * the fire code. The public constructor gives the suspicious stew the supplied effect with a
 * duration argument of 5. The private constructor, used by the nested StickClone and Waterlogged
 * subclasses, gives an empty stew effect list. Waterlogged adds a WATERLOGGED state that is set
 * from the placement fluid, reports still water when set, and schedules water ticks on shape
 * updates.
 */
package com.hp.thermalshockreforged.content.plants;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Flammable garden flower whose suspicious stew effect is the given effect. */
public class GardenFlowerBlock extends FlowerBlock {
    public GardenFlowerBlock(Holder<MobEffect> effect, BlockBehaviour.Properties properties) {
        super(effect, 5.0F, properties);
    }

    private GardenFlowerBlock(BlockBehaviour.Properties properties) {
        super(new SuspiciousStewEffects(List.of()), properties);
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // Flammability is how readily fire burns the block away; vanilla flowers use the same 100.
        return 100;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // Spread speed is how readily the block catches from nearby fire; 60 matches vanilla
        // flowers.
        return 60;
    }

    /** Dead-bush-like shrub without a stew effect. */
    public static class StickClone extends GardenFlowerBlock {
        public StickClone(BlockBehaviour.Properties properties) {
            super(properties);
        }
    }

    /** Shrub without a stew effect that can stand in water. */
    public static class Waterlogged extends GardenFlowerBlock implements SimpleWaterloggedBlock {
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

        public Waterlogged(BlockBehaviour.Properties properties) {
            super(properties);
            // The state definition already contains WATERLOGGED once the base constructor returns,
            // so setting it here is valid; a new shrub starts dry.
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(WATERLOGGED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Only a water source makes the shrub waterlogged; flowing water, other fluids or air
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
                // A pending water tick lets the held water spread into neighbours that change
                // around the shrub.
                level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            }
            return super.updateShape(state, side, neighbour, level, pos, neighbourPos);
        }
    }
}
