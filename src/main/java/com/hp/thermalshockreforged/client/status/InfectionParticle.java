/*
 * Spawns a short-lived textured particle that, each time it ticks, plays a named visual effect at
 * its own position through VfxManager. The particle mainly carries that effect to a spot in the
 * world. Provider builds the effect id once and gives it, with the sprite set, to every particle
 * it creates.
 */
package com.hp.thermalshockreforged.client.status;

import com.hp.thermalshockreforged.client.vfx.VfxManager;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

final class InfectionParticle extends TextureSheetParticle {
    private final ResourceLocation effect;

    private InfectionParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            SpriteSet sprites, ResourceLocation effect) {
        super(level, x, y, z);
        this.effect = effect;
        setSize(0.2F, 0.2F);
        // A lifetime of 1 keeps the particle alive for only about one tick, so the effect fires
        // briefly rather than trailing along.
        lifetime = 1;
        gravity = 0.0F;
        // With zero gravity and no physics, the particle drifts only by its given velocity and
        // does not fall or collide.
        hasPhysics = false;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs after super.tick, so the effect plays at the position this tick's update left
        // behind.
        VfxManager.play(level, effect, x, y, z);
    }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final ResourceLocation effect;

        Provider(SpriteSet sprites, String effect) {
            this.sprites = sprites;
            this.effect = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", effect);
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xd, double yd, double zd) {
            return new InfectionParticle(level, x, y, z, xd, yd, zd, sprites, effect);
        }
    }
}
