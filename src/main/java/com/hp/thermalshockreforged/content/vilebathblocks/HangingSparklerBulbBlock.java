/*
 * Light-emitting bulb block that hands its position to SparklerDetonations for a small blast when
 * it is removed by a player, an explosion or a projectile. Its explosion resistance is zero, so a
 * blast that reaches a neighbouring bulb breaks it and sets off that bulb's own blast, which is
 * how clusters chain. It lets skylight through, blocks no light and plays an ambient sound on
 * display ticks.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

final class HangingSparklerBulbBlock extends Block {

    HangingSparklerBulbBlock() {
        // Hardness is 0.45 and explosion resistance is 0, so any explosion reaching the block
        // breaks it; the light level is a constant 14 whatever the state.
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.SAND)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.FUNGUS)
                .strength(0.45F, 0.0F)
                .lightLevel(state -> 14)
                .randomTicks()
                .hasPostProcess((state, level, pos) -> true)
                .emissiveRendering((state, level, pos) -> true));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Display ticks run on the client. With a 0.4 chance per call, the sound plays only for
        // the local client, at full volume and pitch, with no distance delay.
        if (random.nextDouble() < 0.4D) {
            level.playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.CONDUIT_AMBIENT_SHORT,
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
        }
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest,
                                       FluidState fluid) {
        boolean destroyed = super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
        // The bulb detonates only if it was actually removed, so a cancelled break causes no
        // blast.
        if (destroyed) {
            SparklerDetonations.submit(level, pos);
        }
        return destroyed;
    }

    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        super.wasExploded(level, pos, explosion);
        // Runs after an explosion has removed the block. Submitting here lets one bulb's blast set
        // off its neighbours through the queue rather than by recursion.
        SparklerDetonations.submit(level, pos);
    }

    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // The state at the hit position is checked again because the bulb may already be gone,
        // which keeps a removed bulb from detonating a second time.
        if (level.getBlockState(hit.getBlockPos()).is(this)) {
            // Removing the bulb before submitting matters: left in place, the blast would break
            // it, and wasExploded would queue a second pulse for the same spot.
            level.removeBlock(hit.getBlockPos(), false);
            SparklerDetonations.submit(level, hit.getBlockPos());
        }
    }
}
