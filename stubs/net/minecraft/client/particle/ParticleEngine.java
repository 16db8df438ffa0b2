// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: only the members this mod calls.
package net.minecraft.client.particle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;

/** Spawns and draws particles (block cracking does nothing here). */
public class ParticleEngine {
    /** Spawns the block-hit crack particles on that face (nothing here). */
    public void crack(BlockPos pos, Direction side) {
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
