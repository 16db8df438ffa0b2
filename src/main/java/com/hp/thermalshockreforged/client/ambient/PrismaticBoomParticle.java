package com.hp.thermalshockreforged.client.ambient;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** The prismatic explosion of a pillbud or a supernova blast: a large full-bright burst that plays once. */
final class PrismaticBoomParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    private PrismaticBoomParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.quadSize = 2.0F;
        this.lifetime = 12;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(this.sprites);
        float progress = (float) this.age / (float) this.lifetime;
        this.quadSize = 2.0F + progress;
        if (progress > 0.7F) this.alpha = 1.0F - (progress - 0.7F) / 0.3F;
    }

    @Override public int getLightColor(float partialTick) { return 0xF000F0; }
    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new PrismaticBoomParticle(level, x, y, z, sprites);
        }
    }
}
