/*
 * Visi bulb plant block holding an inventory in a GrowthInventoryBlockEntity created for each
 * placement. Neighbour updates pass the position to GrowthSoil.checkMature. When the block is
 * swapped for a different block, the server spills the inventory before the base removal clears
 * the entity.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Grown visi bulb with an inventory; it breaks off when its soil is no longer one {@link GrowthSoil} accepts. */
public final class VisiBulbBlock extends Block implements EntityBlock {
    public VisiBulbBlock() {
        super(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollission()
                .noOcclusion().pushReaction(PushReaction.DESTROY));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrowthInventoryBlockEntity(pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbour,
                                   BlockPos neighbourPos, boolean moving) {
        super.neighborChanged(state, level, pos, neighbour, neighbourPos, moving);
        GrowthSoil.checkMature(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // A state change within the same block skips this branch, keeping the block entity and its
        // items in place.
        if (!state.is(next.getBlock())) {
            // The spill matches any FarmInventoryBlockEntity at the position and runs only on the
            // server, where item entities are spawned.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FarmInventoryBlockEntity entity) {
                Containers.dropContents(level, pos, entity);
            }
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
