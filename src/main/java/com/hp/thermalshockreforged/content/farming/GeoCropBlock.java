/*
 * Grown crop drawn by its GeckoLib block entity. ANIMATION holds 0 or 1, light is 7 for luminous
 * kinds, and the block has no collision and breaks instantly or when pushed. Hearthfly branches
 * emit client-side particles. Removal drops any farm inventory held by the block entity.
 * Directional adds a horizontal FACING chosen at placement and kept under rotation and mirroring.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Grown GeckoLib crop; a non-zero ANIMATION value plays that one-shot animation (see GeoCropBlockEntity). */
public class GeoCropBlock extends Block implements EntityBlock {
    /**
     * Holds only 0 or 1, so a single one-shot animation can be requested.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
    private final CropKind kind;

    public GeoCropBlock(CropKind kind) {
        // Luminous kinds give light 7 and others give 0. The block is destroyed when a piston
        // pushes it.
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.CROP).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY).lightLevel(state -> kind.luminous ? 7 : 0));
        this.kind = kind;
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ANIMATION);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // There is no static model; the block entity renderer draws the crop.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Skylight passes and no light is absorbed, so the crop casts no shadow.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GeoCropBlockEntity(kind, pos, state);
    }

    /** Hearthfly branches give off the hearthfly particles registered beside them. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each display tick has a one-in-five chance. A particle starts at a random x and z inside
        // the block, at a height between 0.5 and 1.0 above its base, and drifts upward at 0.02 per
        // tick.
        if (kind == CropKind.HEARTHFLY_BRANCH && random.nextInt(5) == 0) {
            level.addParticle(FarmingContent.HEARTHFLY.get(), pos.getX() + random.nextDouble(),
                    pos.getY() + 0.5 + random.nextDouble() * 0.5, pos.getZ() + random.nextDouble(), 0.0, 0.02, 0.0);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A state change within the same block is not a removal and drops nothing.
        if (!state.is(next.getBlock())) {
            // Only a block entity holding a farm inventory has contents to drop.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }

    /** Crop that faces away from the player who placed it. */
    public static class Directional extends GeoCropBlock {
        public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

        public Directional(CropKind kind) {
            super(kind);
            // This default builds on the superclass default, so a new state has ANIMATION 0 and
            // faces north.
            registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Calling super first keeps ANIMATION in the state definition alongside FACING.
            super.createBlockStateDefinition(builder);
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // FACING becomes the opposite of the direction the placer looks. For example, a player
            // looking north places a crop with FACING south.
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror) {
            // The mirror becomes a rotation of FACING, which is enough for a horizontal facing.
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }
    }
}
