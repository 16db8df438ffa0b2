/*
 * Spawns an icebreaker pulse entity when this block is first placed on the server. The block
 * entity records which pulse owns it, and a second start is refused while one is active. If the
 * pulse cannot be spawned, a block tick is scheduled and the same start is attempted again.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class IcebreakerBlock extends GeoDecorBlock.Directional {
    public IcebreakerBlock() {
        super(GeoDecorKind.ICEBREAKER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IcebreakerBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Only fires when the previous state was a different block, so state changes of an already
        // placed icebreaker do not start a second pulse; client levels are skipped.
        if (!oldState.is(this) && level instanceof ServerLevel serverLevel) {
            activate(serverLevel, pos);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        activate(level, pos);
    }

    private void activate(ServerLevel level, BlockPos pos) {
        // Stops if the block was replaced, has no icebreaker block entity, or has already been
        // activated. This keeps placement and repeated retries from spawning more than one pulse.
        if (!level.getBlockState(pos).is(this)
                || !(level.getBlockEntity(pos) instanceof IcebreakerBlockEntity block)
                || block.activated()) {
            return;
        }
        // Retry later if the pulse entity could not be spawned
        if (!IcebreakerPulseEntity.submit(level, pos, block)) {
            // Retries after 20 game ticks; tick() calls activate again, which re-checks every
            // guard above.
            level.scheduleTick(pos, this, 20);
            return;
        }
        level.playSound(null, pos, SoundEvents.PLAYER_BREATH, SoundSource.BLOCKS, 1F, 1F);
    }
}
