/*
 * Block registered once per outcrop kind, drawn by its animated block entity, which also holds a
 * small inventory. The ANIMATION state property is the shared switch between block and entity: the
 * entity's animation controllers read it and write it back to 0 when a one-shot animation ends.
 * The block hands menus and block events to its entity and spills the inventory when it is
 * replaced by a different block.
 */
package com.hp.thermalshockreforged.content.outcrops;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class OutcropBlock extends Block implements EntityBlock {
    /**
     * 0 is the idle state; 1 requests the one-shot animation named "1".
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
    public final OutcropKind kind;

    public OutcropBlock(OutcropKind kind) {
        super(Properties.of().mapColor(kind.mapColor).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK).strength(3f, 5f).requiresCorrectToolForDrops());
        this.kind = kind;
        // Newly placed blocks start idle.
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ANIMATION);
    }

    protected RenderShape getRenderShape(BlockState state) {
        // No static model is drawn; the block entity's renderer draws the block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OutcropBlockEntity(kind, pos, state);
    }

    /**
     * Together with getLightBlock returning 0, skylight passes straight down and no light level is
     * absorbed.
     */
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The block entity acts as its own menu provider; the result is null when the entity is
        // missing or of another type.
        return level.getBlockEntity(pos) instanceof OutcropBlockEntity entity ? entity : null;
    }

    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        super.triggerEvent(state, level, pos, id, parameter);
        BlockEntity entity = level.getBlockEntity(pos);
        // Forwards block events to the entity and reports whether it handled them.
        return entity != null && entity.triggerEvent(id, parameter);
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to a different block drops the items, so a state change such as ANIMATION
        // flipping keeps them.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof OutcropBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
                // Nearby comparators are told that the contents changed.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
