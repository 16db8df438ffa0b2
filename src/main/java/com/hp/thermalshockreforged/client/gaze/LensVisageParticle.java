/*
 * Shows one lens visage sprite that stays at its spawn point, draws at full brightness and lasts a
 * single tick. Provider is the factory the particle engine calls, and it passes along the sprite
 * set it was registered with.
 */
package com.hp.thermalshockreforged.client.gaze;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

final class LensVisageParticle extends TextureSheetParticle {
    private LensVisageParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        // setSize sets the 0.2 collision box, while quadSize sets how large the sprite is drawn.
        setSize(0.2F, 0.2F);
        this.quadSize = 1.1F;
        // A lifetime of 1 removes the particle on its first tick, so each spawn is a brief flash.
        this.lifetime = 1;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // Zero velocity, no gravity and no physics keep it fixed where it spawned.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        // Picks one sprite at random from the set.
        pickSprite(sprites);
    }

    @Override public int getLightColor(float partialTick) { return LightTexture.FULL_BRIGHT; }
    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_LIT; }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        Provider(SpriteSet sprites) { this.sprites = sprites; }
        /**
         * The speed arguments dx, dy and dz are ignored, so motion is always zero.
         */
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new LensVisageParticle(level, x, y, z, sprites);
        }
    }
}
