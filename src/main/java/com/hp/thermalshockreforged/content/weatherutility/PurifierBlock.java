/*
 * Starts the purifier once the block is placed on the server. activate is reached from both
 * onPlace and the scheduled tick, and it hands the block entity to PurifierPulseEntity.submit. If
 * submit fails, a tick is scheduled 20 ticks later, and this repeats until it succeeds. activate
 * returns early when the block is gone, when it has no purifier block entity, or when that entity
 * reports it is already activated.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Once placed, starts a purifier pulse that purifies the area around it and then removes the purifier. */
public final class PurifierBlock extends Block implements EntityBlock {
    public PurifierBlock() {
        super(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(2.0F, 6.0F)
                .noOcclusion());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PurifierBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // A state change of a purifier that is already there does not count as placement, so only
        // a fresh placement starts it; client levels never activate.
        if (!oldState.is(this) && level instanceof ServerLevel serverLevel) {
            activate(serverLevel, pos);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        activate(level, pos);
    }

    private void activate(ServerLevel level, BlockPos pos) {
        // These guards make late calls harmless: a scheduled tick that arrives after the block was
        // broken, or after the block entity reports activated, does nothing.
        if (!level.getBlockState(pos).is(this)
                || !(level.getBlockEntity(pos) instanceof PurifierBlockEntity machine)
                || machine.activated()) {
            return;
        }
        // Retry later if the pulse entity could not be spawned
        if (!PurifierPulseEntity.submit(level, pos, machine)) {
            // 20 ticks is one second at the normal rate; the tick comes back through tick(), which
            // calls activate again.
            level.scheduleTick(pos, this, 20);
        }
    }
}
