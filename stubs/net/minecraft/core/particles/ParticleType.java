// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: only the members this mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /** Whether the client draws it beyond the usual distance limit; nothing is drawn here. */
    protected ParticleType(boolean overrideLimitter) {
    }

}
