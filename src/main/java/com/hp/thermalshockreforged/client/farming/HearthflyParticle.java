/*
 * Animates a glowing insect that starts with the motion its spawner passes in. Each tick adds a
 * small sideways push that turns in a circle, a slight extra lift, and a sine blink on alpha. The
 * blink fades to nothing over the last fifth of the life. A random phase per particle keeps
 * neighbouring flies out of step.
 */
package com.hp.thermalshockreforged.client.farming;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** A glowing hearthfly rising from a hearthfly branch: it wanders as it climbs, blinks, and fades out. */
final class HearthflyParticle extends TextureSheetParticle {
    /**
     * Random offset into the sine waves, from 0 up to 2π, shared by the wander and the blink.
     */
    private final float phase;

    private HearthflyParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.quadSize = 0.05F + this.random.nextFloat() * 0.03F;
        // Lives 40 to 69 ticks.
        this.lifetime = 40 + this.random.nextInt(30);
        this.gravity = 0.0F;
        this.friction = 0.96F;
        this.hasPhysics = false;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.phase = this.random.nextFloat() * Mth.TWO_PI;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Wander sideways while keeping the small upward drift it was spawned with.
        this.xd += Mth.sin(this.age * 0.15F + this.phase) * 0.003F;
        this.zd += Mth.cos(this.age * 0.15F + this.phase) * 0.003F;
        // Added after the base tick has applied friction 0.96, so this lift alone settles the
        // climb near 0.02 per tick (v = 0.96v + 0.0008).
        this.yd += 0.0008F;
        float progress = (float) this.age / (float) this.lifetime;
        // Swings between 0.6 and 1.0, faster than the wander.
        float blink = 0.6F + 0.4F * Mth.sin(this.age * 0.4F + this.phase);
        // Example: lifetime 50, age 45 gives progress 0.9, so alpha is blink × (1 − 0.1 / 0.2),
        // half the blink; at progress 0.8 or below the blink is used as is.
        this.alpha = progress > 0.8F ? blink * (1.0F - (progress - 0.8F) / 0.2F) : blink;
    }

    @Override public int getLightColor(float partialTick) { return LightTexture.FULL_BRIGHT; }
    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new HearthflyParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
