/*
 * Makes a toxic bubble that rises under negative gravity, wobbles sideways in a circle and swells
 * by half over 20 to 39 ticks. Provider ignores the spawn motion and sets the upward speed itself.
 */
package com.hp.thermalshockreforged.client.snobol;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** A siibol's toxic bubble: floats up from the ground with a wobble, and swells until it bursts. */
final class ToxicBubbleParticle extends TextureSheetParticle {
    private final float baseSize;
    private final float phase;

    private ToxicBubbleParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        // The base size is between 0.12 and 0.22; tick scales from this value, not from the
        // current size.
        this.baseSize = 0.12F + this.random.nextFloat() * 0.1F;
        this.quadSize = this.baseSize;
        this.lifetime = 20 + this.random.nextInt(20);
        // Negative gravity accelerates the bubble upward, on top of its starting lift of 0.03 to
        // 0.06.
        this.gravity = -0.05F;
        this.friction = 0.9F;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0.03 + this.random.nextDouble() * 0.03;
        this.zd = 0;
        // A random phase keeps bubbles spawned together from wobbling in step.
        this.phase = this.random.nextFloat() * Mth.TWO_PI;
        this.alpha = 0.85F;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // The sine and cosine pushes trace a small circle with a period of about 21 ticks (2π /
        // 0.3).
        this.xd += Mth.sin(this.age * 0.3F + this.phase) * 0.004F;
        this.zd += Mth.cos(this.age * 0.3F + this.phase) * 0.004F;
        float progress = (float) this.age / (float) this.lifetime;
        // At the end of its life the bubble is 1.5 times its base size; alpha stays at 0.85
        // throughout.
        this.quadSize = this.baseSize * (1.0F + 0.5F * progress);
    }

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        Provider(SpriteSet sprites) { this.sprites = sprites; }
        /**
         * The motion arguments are discarded, so a caller cannot steer the bubble.
         */
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new ToxicBubbleParticle(level, x, y, z, sprites);
        }
    }
}
