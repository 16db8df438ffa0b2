/*
 * A seed block that turns itself into a TeslaReedEntity as soon as it is placed on the server.
 * onPlace removes the block, spawns the reed at that spot and, if the reed does not end up in the
 * level, drops the block's resources so the seed is not lost. If the block cannot be removed, the
 * attempt is logged and the block stays.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class TeslaReedSeedBlock extends Block {
    public TeslaReedSeedBlock() {
        super(BlockBehaviour.Properties.of()
                .mapColor(MapColor.PLANT)
                .sound(SoundType.GLASS)
                .strength(1.0F, 10.0F));
    }

    @Override
    public int getLightBlock(final BlockState state, final BlockGetter level, final BlockPos pos) {
        // The maximum value, so no light passes through the block.
        return 15;
    }

    @Override
    protected void onPlace(final BlockState state, final Level level, final BlockPos pos,
            final BlockState oldState, final boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        if (!(level instanceof final ServerLevel serverLevel)) {
            return;
        }
        // Skips changes between states of this same block and cases where the block was already
        // replaced before this ran.
        if (oldState.is(this) || !level.getBlockState(pos).is(this)) {
            return;
        }
        // The block must be gone before spawning; if setBlock fails or the seed remains, nothing
        // spawns, so a reed and a seed never coexist.
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)
                || level.getBlockState(pos).is(this)) {
            ThermalShockReforged.LOGGER.debug(
                    "Tesla reed seed consumption rejected: position={}, dimension={}",
                    pos, serverLevel.dimension().location());
            return;
        }
        final TeslaReedEntity plant = TeslaReedContent.TESLA_REED.get()
                .spawn(serverLevel, pos, MobSpawnType.MOB_SUMMONED);
        // The level's UUID lookup must return this exact reed; otherwise the spawn counts as
        // failed.
        if (plant == null || serverLevel.getEntity(plant.getUUID()) != plant) {
            if (plant != null) {
                plant.discard();
            }
            // The block is already air, so this drops what it would drop at that position in its
            // place.
            dropResources(state, serverLevel, pos);
            return;
        }
        // Feedback only on success: 20 poof particles spread half a block around the block's
        // centre.
        serverLevel.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, 20, 0.5, 0.5, 0.5, 0.0);
        serverLevel.playSound(null, pos, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 2.0F);
    }
}
