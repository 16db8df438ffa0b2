/*
 * A decor block that mob path-finding rates as dangerous and that, when a player breaks it, plays
 * a dragon-fireball explosion sound and shows one explosion particle at its centre. The parent's
 * break runs first and its result is returned unchanged, so the sound and particle fire whether or
 * not the break succeeded.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathType;

public final class PyrogenicPylonCoreBlock extends GeoDecorBlock {
    public PyrogenicPylonCoreBlock() { super(GeoDecorKind.PYROGENIC_PYLON_CORE); }

    /**
     * Returns DANGER_OTHER for every mob and every state, with no check of the block's properties.
     */
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) { return PathType.DANGER_OTHER; }

    @Override public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        boolean destroyed = super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
        // The client plays the sound at once on its own side; the server sends it to nearby
        // players, passing null so that no player is excluded.
        if (level.isClientSide) level.playLocalSound(pos.getX(), pos.getY(), pos.getZ(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 1.0F, false);
        else level.playSound(null, pos, SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // The 0.5 offsets put the single particle at the block's centre rather than its corner;
        // sendParticles exists only on the server level, hence the type check.
        if (level instanceof ServerLevel server) server.sendParticles(ParticleTypes.EXPLOSION, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1, 0.01, 0.01, 0.01, 0.0);
        return destroyed;
    }
}
