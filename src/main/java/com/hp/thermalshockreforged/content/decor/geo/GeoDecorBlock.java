/*
 * Decoration whose shape, block properties and comparator flag all come from its kind, drawn by an
 * animated block entity renderer instead of a block model. For kinds with part offsets, placing
 * the block fills each offset cell with a decor part that records its offset and whether it sits
 * in water; the scheduled tick refills parts that went missing, and removal clears every part
 * whose recorded offset still matches, leaving its fluid behind. The block entity is the container
 * and menu provider: its items drop when the block is removed and its fill level feeds
 * comparators. Block events are passed on to the block entity.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Animated GeckoLib decoration of one {@link GeoDecorKind}: shape and properties come from the kind,
 * multi-block kinds fill their other cells with {@link DecorPartBlock}s, and the block entity holds a
 * nine-slot container. A non-zero animation value plays that one-shot animation.
 */
public class GeoDecorBlock extends Block implements EntityBlock {
    /**
     * Values run from 0 to 2, and the constructor makes 0 the default; the keystone button
     * subclass only switches between 0 and 1.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 2);

    /**
     * Public and final so subclasses can branch on it, as the keystone button does for the lever
     * kind.
     */
    public final GeoDecorKind kind;

    public GeoDecorBlock(GeoDecorKind kind) {
        super(kind.properties());
        this.kind = kind;
        // This runs inside the constructor, so an overriding animationProperty() executes before
        // the subclass's own fields are set and must return a constant.
        registerDefaultState(defaultBlockState().setValue(animationProperty(), 0));
    }

    /** The "animation" property of this block; subclasses with their own property return it here. */
    protected IntegerProperty animationProperty() {
        return ANIMATION;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Subclasses call super first and then add their own properties, so the property used for
        // the default state here is always part of the definition.
        builder.add(animationProperty());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Ignores the context; Waterlogged and Directional start from this state and set their
        // extra properties on it.
        return defaultBlockState();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No baked block model is drawn; the block entity renderer draws the whole decoration.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every state of the block uses the one shape fixed by its kind.
        return kind.shape;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes only when the state holds no fluid, so a waterlogged variant blocks it.
        return state.getFluidState().isEmpty();
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Zero means the block never dims light passing through it.
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type is looked up per kind, so each kind gets its own type.
        return GeoDecorContent.entity(kind).create(pos, state);
    }

    /** True when every part cell of this kind at {@code pos} can be replaced. */
    boolean hasRoom(Level level, BlockPos pos) {
        // A kind with no parts always has room. For example, an offset of (0, 1, 0) at the top
        // layer of the world is out of build height, so this returns false.
        for (BlockPos offset : kind.parts) {
            BlockPos target = pos.offset(offset);
            if (level.isOutsideBuildHeight(target) || !level.getBlockState(target).canBeReplaced()) {
                return false;
            }
        }
        return true;
    }

    /** Puts a decor part into every free part cell that does not hold its part yet. */
    private void placeParts(Level level, BlockPos pos) {
        for (BlockPos offset : kind.parts) {
            BlockPos target = pos.offset(offset);
            BlockState current = level.getBlockState(target);
            // A cell already holding the right part is skipped, so the repeated calls from onPlace
            // and tick never reset a part's state.
            if (current.is(GeoDecorContent.DECOR_PART.get()) && DecorPartBlock.offset(current).equals(offset)) {
                continue;
            }
            // Blocked or out-of-world cells are skipped without error, which can leave a
            // multi-block incomplete until a later tick finds the cell free.
            if (level.isOutsideBuildHeight(target) || !current.canBeReplaced()) {
                continue;
            }
            // Only a water source counts, so a part placed into flowing water is created dry.
            boolean wet = level.getFluidState(target).is(Fluids.WATER) && level.getFluidState(target).isSource();
            level.setBlock(target, GeoDecorContent.DECOR_PART.get().state(offset, wet), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Runs only on the server, and only when a different block was here before, so a state
        // change of this same block, such as a new animation value, does not place parts again.
        if (!level.isClientSide && !old.is(this) && !kind.parts.isEmpty()) {
            placeParts(level, pos);
        }
    }

    /** Scheduled when the block entity loads: restores parts that are missing. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The ServerLevel parameter means this only runs on the server; kinds without parts do
        // nothing.
        if (!kind.parts.isEmpty()) {
            placeParts(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // A state change that keeps the same block, such as a new animation value, skips all of
        // this, so items and parts stay and super is not called.
        if (!state.is(replacement.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof GeoDecorBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
                // Lets comparators next to the block read its now-empty output.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            if (!level.isClientSide && !kind.parts.isEmpty()) {
                DecorPartBlock.clean(() -> {
                    for (BlockPos offset : kind.parts) {
                        BlockPos target = pos.offset(offset);
                        BlockState part = level.getBlockState(target);
                        // Only a part whose recorded offset matches this cell is cleared; any
                        // other block in the cell is left alone.
                        if (part.is(GeoDecorContent.DECOR_PART.get()) && DecorPartBlock.offset(part).equals(offset)) {
                            // The part becomes the block of its own fluid: a water source for a
                            // wet part, air for a dry one.
                            level.setBlock(target, part.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
                        }
                    }
                });
            }
            super.onRemove(state, level, pos, replacement, moved);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return kind.comparator;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // The container's fill level is scaled to 0 to 15; without a matching block entity the
        // output is 0.
        return level.getBlockEntity(pos) instanceof GeoDecorBlockEntity entity
                ? AbstractContainerMenu.getRedstoneSignalFromContainer(entity)
                : 0;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // A null provider means no menu opens at this position.
        return level.getBlockEntity(pos) instanceof GeoDecorBlockEntity entity ? entity : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // The block's own handling runs first; the result reports only whether the block entity
        // handled the event, and is false when there is none.
        super.triggerEvent(state, level, pos, id, parameter);
        BlockEntity entity = level.getBlockEntity(pos);
        return entity != null && entity.triggerEvent(id, parameter);
    }

    /** Decoration that can hold water. */
    public static class Waterlogged extends GeoDecorBlock implements SimpleWaterloggedBlock {
        public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

        public Waterlogged(GeoDecorKind kind) {
            super(kind);
            // The block starts dry; placement sets the real value.
            registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(WATERLOGGED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Only the source water type matches, so clicking into flowing water places the block
            // dry.
            return super.getStateForPlacement(context).setValue(WATERLOGGED,
                    context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            // A waterlogged state reports a still water source, which is what drops out when a
            // part or block is broken.
            return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
        }

        @Override
        protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour,
                                         LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            if (state.getValue(WATERLOGGED)) {
                // Schedules a water tick on each shape update so the held water can flow into
                // neighbouring cells.
                level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            }
            return super.updateShape(state, side, neighbour, level, pos, neighbourPos);
        }
    }

    /** Decoration that faces away from the player who placed it. */
    public static class Directional extends GeoDecorBlock {
        public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

        public Directional(GeoDecorKind kind) {
            super(kind);
            // North is only the default; placement sets the real facing.
            registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // Facing is the opposite of where the player looks: a player looking north places it
            // facing south.
            return super.getStateForPlacement(context)
                    .setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            // Rotating a structure turns the facing with it.
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        @Override
        protected BlockState mirror(BlockState state, Mirror mirror) {
            // Mirroring is turned into the rotation that maps the current facing to its mirror
            // image.
            return state.rotate(mirror.getRotation(state.getValue(FACING)));
        }
    }
}
