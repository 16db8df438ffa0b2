/*
 * Makes a large, soft fog puff that drifts slowly outward, doubles in size and thins away over 40
 * to 59 ticks. Provider forwards the spawn motion, and the constructor adds a small random jitter
 * to it.
 */
package com.hp.thermalshockreforged.client.icesquad;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Cold fog thrown up by a landing drop pod, a reactor start or a kilolyte spawn: a large soft puff
 * that creeps outward, swells and thins away.
 */
final class FogCloudParticle extends TextureSheetParticle {
    private final float baseSize;

    private FogCloudParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        // The starting size is between 1.0 and 1.5; tick scales from this value, not from the
        // current quadSize.
        this.baseSize = 1.0F + this.random.nextFloat() * 0.5F;
        this.quadSize = this.baseSize;
        this.lifetime = 40 + this.random.nextInt(20);
        this.gravity = 0.0F;
        this.friction = 0.95F;
        // With physics off, the puff passes through blocks instead of stopping against them.
        this.hasPhysics = false;
        // Sideways jitter is within ±0.02 per axis, so puffs spawned together still spread apart.
        this.xd = dx + (this.random.nextDouble() - 0.5) * 0.04;
        this.yd = dy + this.random.nextDouble() * 0.01;
        this.zd = dz + (this.random.nextDouble() - 0.5) * 0.04;
        this.alpha = 0.6F;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        float progress = (float) this.age / (float) this.lifetime;
        // At half its life, a puff with base size 1.2 is 1.8 wide at alpha 0.3.
        this.quadSize = this.baseSize * (1.0F + progress);
        this.alpha = 0.6F * (1.0F - progress);
    }

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new FogCloudParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
