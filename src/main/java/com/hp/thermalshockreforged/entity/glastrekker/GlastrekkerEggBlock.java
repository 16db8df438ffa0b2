/*
 * Defines an egg block that hatches over three random-tick stages and can sit in water. HATCH
 * counts cracks from 0 to 2: each random tick below 2 plays a crack sound and raises the count,
 * and the tick at 2 removes the block and spawns a glastrekker in its place. WATERLOGGED is set at
 * placement from the fluid already there, and the block then reports a water source and keeps that
 * water ticking when neighbours change.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** Glastrekker egg: cracks a little on random ticks and hatches a glastrekker on the last crack. */
public final class GlastrekkerEggBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * The vanilla hatch property ranges from 0 to 2, which gives the three stages randomTick walks
     * through.
     */
    public static final IntegerProperty HATCH = BlockStateProperties.HATCH;

    public GlastrekkerEggBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.ICE)
                .sound(SoundType.GLASS)
                .strength(0.5F)
                .noOcclusion()
                .randomTicks());
        // New eggs start dry and uncracked; getStateForPlacement then sets WATERLOGGED from the
        // spot.
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false).setValue(HATCH, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED, HATCH);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only a still water source matches Fluids.WATER, so an egg placed in flowing water starts
        // dry.
        return defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // While waterlogged, the block reports a still water source so the water stays visible and
        // can flow from it.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        if (state.getValue(WATERLOGGED)) {
            // Scheduling a water tick lets the contained water spread into a neighbour that just
            // changed, as vanilla waterlogged blocks do.
            level.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighbor, level, position, neighborPosition);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        int hatch = state.getValue(HATCH);
        // Stages 0 and 1 only crack. For example, HATCH 1 becomes 2 here and the next random tick
        // hatches. Pitch is drawn between 0.9 and 1.1.
        if (hatch < 2) {
            level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 0.7F, 0.9F + random.nextFloat() * 0.2F);
            // UPDATE_CLIENTS sends the new crack stage to clients without triggering neighbour
            // updates.
            level.setBlock(position, state.setValue(HATCH, hatch + 1), Block.UPDATE_CLIENTS);
            return;
        }
        level.playSound(null, position, SoundEvents.TURTLE_EGG_HATCH, SoundSource.BLOCKS, 0.7F, 0.9F + random.nextFloat() * 0.2F);
        // The egg is removed before the spawn, so the hatchling appears at a position the block no
        // longer occupies.
        level.removeBlock(position, false);
        // spawn may return null, and only a real entity gets a random facing between 0 and 360
        // degrees.
        GlastrekkerEntity hatched = GlastrekkerContent.GLASTREKKER.get().spawn(level, position, MobSpawnType.BREEDING);
        if (hatched != null) hatched.setYRot(random.nextFloat() * 360.0F);
    }
}
