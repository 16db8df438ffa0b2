// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: only the members this mod calls.
package net.minecraft.client.particle;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Spawns and draws particles (block cracking does nothing here). */
public class ParticleEngine {
    /** Spawns the block-hit crack particles on that face (nothing here). */
    public void crack(BlockPos pos, Direction side) {
    }

    /** The resource reload's particle descriptions: each particle with a sprite set needs particles/<id>.json, its texture list. */
    public void reload(ResourceManager resources, Collection<ParticleType<?>> spriteSetTypes) {
        for (ParticleType<?> type : spriteSetTypes) {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
            if (resources.getResource(id.withPath("particles/" + id.getPath() + ".json")).isEmpty())
                throw new IllegalStateException("Missing texture list for particle " + id);
        }
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
