/*
 * Spawns a small full-bright sparkle and animates it. The Provider builds it at the given spot and
 * ignores the requested motion. The constructor randomises its size, life and upward speed. Each
 * tick shrinks it toward zero and switches it between full and 70% size every two ticks, while its
 * stored sprite set lets the frame follow its age.
 */
package com.hp.thermalshockreforged.client.armor;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

/** Sparkle scattered around a wearer when special armor procs: rises a little, twinkles and fades. */
public final class PurpleSparkleParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    private PurpleSparkleParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // Random base size from 0.1 up to 0.18, kept apart from quadSize because tick rescales
        // from it every tick.
        this.baseSize = 0.1F + this.random.nextFloat() * 0.08F;
        this.quadSize = this.baseSize;
        // Lives 12 to 21 ticks.
        this.lifetime = 12 + this.random.nextInt(10);
        this.gravity = 0.0F;
        this.friction = 0.9F;
        this.hasPhysics = false;
        this.xd = 0;
        // Starts rising at 0.02 to 0.04 per tick; with friction 0.9 and no gravity the climb slows
        // every tick.
        this.yd = 0.02 + this.random.nextDouble() * 0.02;
        this.zd = 0;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(this.sprites);
        // Example: base 0.15, lifetime 20, age 10 gives progress 0.5; age % 4 is 2, so the size is
        // 0.15 × 0.5 × 0.7 = 0.0525.
        float progress = (float) this.age / (float) this.lifetime;
        // Twinkle: the size flickers while the sparkle shrinks away.
        this.quadSize = this.baseSize * (1.0F - progress) * (this.age % 4 < 2 ? 1.0F : 0.7F);
    }

    @Override public int getLightColor(float partialTick) { return LightTexture.FULL_BRIGHT; }
    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            return new PurpleSparkleParticle(level, x, y, z, sprites);
        }
    }
}
