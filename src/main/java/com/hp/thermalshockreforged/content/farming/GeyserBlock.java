/*
 * Stone-like block that owns a farm inventory block entity made by the factory each subclass
 * passes in. It opens that inventory as its menu and drops its items when it is replaced by a
 * different block.
 */
package com.hp.thermalshockreforged.content.farming;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/** Geyser: a stone block with an item inventory, which it drops when broken. */
public class GeyserBlock extends Block implements EntityBlock {
    /**
     * Lets each geyser kind supply its own block entity type.
     */
    private final BiFunction<BlockPos, BlockState, ? extends FarmInventoryBlockEntity> entityFactory;

    protected GeyserBlock(BiFunction<BlockPos, BlockState, ? extends FarmInventoryBlockEntity> entityFactory) {
        super(Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops());
        this.entityFactory = entityFactory;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The factory is called for each new block entity at this position.
        return entityFactory.apply(pos, state);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // A null provider means no menu opens.
        return level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity geyser ? geyser : null;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // A state change that keeps the same block skips this, so items are not dropped and super
        // is not called.
        if (!state.is(replacement.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity geyser) {
                // Drops all nine slots at the block's position before the block entity is removed
                // by super.
                Containers.dropContents(level, pos, geyser);
                // Lets comparators next to the block read its now-empty output.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(state, level, pos, replacement, moved);
        }
    }
}
