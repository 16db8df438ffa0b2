/*
 * A stationary, very short-lived particle that draws its sprite and, on each tick, triggers the
 * whiteorb visual effect through VfxManager at its own position. The nested Provider is what
 * FaunaRenderers registers for the white orb particle type. It ignores the spawn velocity and the
 * particle type and hands its sprite set to each new particle.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.client.vfx.VfxManager;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

final class WhiteOrbParticle extends TextureSheetParticle {
    private static final ResourceLocation EFFECT = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "whiteorb");

    private WhiteOrbParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.setSize(0.2F, 0.2F);
        // A lifetime of 1 lets super.tick remove the particle after very few ticks, so its main
        // visible work is the effect call.
        this.lifetime = 1;
        this.gravity = 0F;
        // Zero gravity, no physics and zeroed velocity keep the particle exactly where it was
        // spawned, so every effect call lands at the spawn point.
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.pickSprite(sprites);
    }

    @Override public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @Override public void tick() {
        // play runs after super.tick even when that call has just removed the particle, so the
        // effect also fires on the particle's last tick.
        super.tick();
        VfxManager.play(this.level, EFFECT, this.x, this.y, this.z);
    }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new WhiteOrbParticle(level, x, y, z, this.sprites);
        }
    }
}
