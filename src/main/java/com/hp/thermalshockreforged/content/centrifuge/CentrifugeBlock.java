/*
 * A metal machine block that owns a CentrifugeBlockEntity. Using it on the server opens the
 * centrifuge menu, and real removal drops the stored items before the block entity goes away.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** Centrifuge machine: using it opens its menu; breaking it drops its three slots. */
public final class CentrifugeBlock extends Block implements EntityBlock {
    public CentrifugeBlock() {
        // Hardness is 3 and blast resistance is 6. Items drop only with the correct tool, and
        // noOcclusion keeps neighbouring faces drawn.
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3.0F, 6.0F)
                .requiresCorrectToolForDrops().noOcclusion());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CentrifugeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The menu is opened only on the server. The client just returns success so the hand
        // swings.
        if (player instanceof ServerPlayer server) CentrifugeMenu.open(server, pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A state change that keeps the same block, such as a property update, skips the drop and
        // keeps the block entity.
        if (!state.is(next.getBlock())) {
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof CentrifugeBlockEntity entity) {
                // Dropping happens before super.onRemove, while the block entity and its items
                // still exist.
                Containers.dropContents(level, pos, entity);
                // This lets comparators next to the block re-read their signal now that it is
                // empty.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
