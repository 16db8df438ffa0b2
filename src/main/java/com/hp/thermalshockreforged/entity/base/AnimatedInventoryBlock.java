/*
 * A base block whose block entity comes from a factory that each subclass passes in. The block is
 * drawn only through that block entity's animated renderer. When a different block replaces it, a
 * block entity that is a Container has its items spilled into the world before the normal removal
 * runs.
 */
package com.hp.thermalshockreforged.entity.base;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block drawn by its GeckoLib block entity, whose inventory it drops when it is replaced. */
public class AnimatedInventoryBlock extends Block implements EntityBlock {
    /**
     * Factory from position and state to a new block entity, called on every newBlockEntity.
     */
    private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> entity;

    protected AnimatedInventoryBlock(Properties properties, BiFunction<BlockPos, BlockState, ? extends BlockEntity> entity) {
        super(properties);
        this.entity = entity;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so nothing shows unless a block
        // entity renderer draws it.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return entity.apply(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A state change of the same block keeps the inventory; only a switch to a different block
        // drops it.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            Containers.dropContents(level, pos, container);
        }
        // Runs after the drop, so the block entity still exists while its contents are read.
        super.onRemove(state, level, pos, newState, moved);
    }
}
