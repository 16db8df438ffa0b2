/*
 * Defines a waterloggable egg block that hatches a Pondler over time. A PondlerEggBlockEntity
 * backs its inventory, menu, comparator output and block events. Placing the block starts a
 * one-second scheduled tick chain, and each tick asks the block entity to advance incubation. When
 * that reports completion, the block is destroyed, a low-pitched crack sounds and the mob is
 * spawned at the same position. Otherwise the tick sometimes plays a normal crack and reschedules
 * itself. Whenever the block is replaced by a different block, the block entity's contents are
 * dropped.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PondlerEggBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public PondlerEggBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is dry. Placement then sets the real value from the fluid at the clicked
        // position.
        this.registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be declared here, or setting WATERLOGGED in the constructor would
        // fail.
        builder.add(WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only a water source counts. Flowing water is a different fluid type, so placing the egg
        // into it gives a dry egg.
        return defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged egg reports still source water, so the cell behaves like a water source.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos position, BlockPos neighborPosition) {
        if (state.getValue(WATERLOGGED)) {
            // Schedules a water tick on every neighbour change, so the held water can flow into
            // newly opened space.
            level.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighbor, level, position, neighborPosition);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos position) {
        // Skylight passes only while the egg is dry. Once waterlogged, the fluid state is no
        // longer empty and light is stopped.
        return state.getFluidState().isEmpty();
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos position) {
        // Blocks no light in any state.
        return 0;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        // Each placed egg gets its own block entity, which the scheduled tick asks to advance
        // incubation.
        return new PondlerEggBlockEntity(position, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos position, BlockState previous, boolean moving) {
        super.onPlace(state, level, position, previous, moving);
        // Starts the tick chain only on the server and only on a real placement. A state change of
        // the same block, such as waterlogging, keeps the running chain rather than starting a
        // second one.
        if (!level.isClientSide && !previous.is(this)) {
            level.scheduleTick(position, this, 20);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // Without the expected block entity the chain stops here, because nothing reschedules the
        // tick.
        if (!(level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg)) {
            return;
        }
        if (egg.advanceIncubation()) {
            // Destroying the block without drops still runs onRemove for the change to air, which
            // spills the block entity's inventory before the base call removes it.
            level.destroyBlock(position, false);
            level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0F, 0.5F);
            ModEntities.PONDLER.get().spawn(level, position, MobSpawnType.MOB_SUMMONED);
            return;
        }
        // A 10% chance per check gives about one extra crack every ten checks, roughly ten seconds
        // at the normal tick rate.
        if (random.nextDouble() < 0.1) {
            level.playSound(null, position, SoundEvents.TURTLE_EGG_CRACK, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // Reschedules 20 game ticks ahead, one second at the normal rate, which keeps the loop
        // alive until hatching.
        level.scheduleTick(position, this, 20);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moving) {
        // Runs only when the block type changes. A waterlogging change therefore neither drops
        // items nor lets the base removal discard the block entity.
        if (!state.is(replacement.getBlock())) {
            if (level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg) {
                Containers.dropContents(level, position, egg);
                // Lets adjacent comparators re-read the now empty output.
                level.updateNeighbourForOutputSignal(position, this);
            }
            super.onRemove(state, level, position, replacement, moving);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos position) {
        // Maps the block entity's fill level to a 0–15 signal. Returns 0 when the block entity is
        // missing.
        return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg ? AbstractContainerMenu.getRedstoneSignalFromContainer(egg) : 0;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position) {
        // The block entity itself is the menu provider. Null means there is no menu.
        return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg ? egg : null;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos position, int id, int data) {
        super.triggerEvent(state, level, position, id, data);
        // The base result is ignored. The event counts as handled only when the block entity
        // handles it.
        return level.getBlockEntity(position) instanceof PondlerEggBlockEntity egg && egg.triggerEvent(id, data);
    }
}
