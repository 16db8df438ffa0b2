/*
 * Client-side particles for the bastion and its effects, built by the four provider records
 * registered in BastionRenderers. Animated is the shared base: its lifetime is at least one tick,
 * it has no gravity or collision, it is drawn at full brightness on the translucent sheet, and it
 * picks its sprite from its age. Each provider record holds the tuning for one particle type and
 * builds a new particle on every spawn call. The spawn call's three trailing doubles mean
 * something different for each kind: velocity for Drift, scale, life and roll for Flat, height for
 * Pillar, and size for Burst.
 */
package com.hp.thermalshockreforged.client.icesquad;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

final class BastionParticles {
    /**
     * Packed light value with 0xF0 in both the block and sky halves, so these particles look the
     * same in darkness as in daylight.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private BastionParticles() {
    }

    private abstract static class Animated extends TextureSheetParticle {
        protected final SpriteSet sprites;

        protected Animated(ClientLevel level, double x, double y, double z, SpriteSet sprites, int life) {
            super(level, x, y, z);
            this.sprites = sprites;
            // Clamped to at least 1 because the subclasses divide age by lifetime to get their
            // progress; a Flat spawned with life 0.3 rounds to 0 and becomes 1.
            this.lifetime = Math.max(1, life);
            // These are the defaults for the still kinds; a friction of 1.0 keeps velocity
            // unchanged each tick, and Drift overwrites gravity and friction right after this
            // constructor returns.
            this.gravity = 0.0F;
            this.friction = 1.0F;
            this.hasPhysics = false;

            // Sets a sprite before the first tick so the particle has a texture on the frame it
            // appears.
            this.setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // super.tick() removes the particle once its age reaches its lifetime, so the sprite
            // is only updated while it still lives.
            if (this.isAlive()) {
                this.setSpriteFromAge(this.sprites);
            }
        }

        @Override
        public int getLightColor(float partialTick) {
            return FULL_BRIGHT;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }
    }

    static final class Drift extends Animated {
        private final float baseSize;
        private final float grow;

        private Drift(ClientLevel level, double x, double y, double z,
                      double vx, double vy, double vz, SpriteSet sprites, DriftProvider shape) {
            // The lifetime is the base plus a random value from 0 to lifeRandom inclusive;
            // lifeRandom 0 gives nextInt(1), which is always 0. For example, LOD_TRAIL (6, 3)
            // lives 6 to 9 ticks.
            super(level, x, y, z, sprites, shape.life() + level.random.nextInt(shape.lifeRandom() + 1));
            this.xd = vx;
            this.yd = vy;
            this.zd = vz;
            this.gravity = shape.gravity();
            this.friction = shape.friction();
            this.baseSize = shape.size();
            this.grow = shape.grow();
            this.quadSize = baseSize;
        }

        @Override
        public void tick() {
            super.tick();
            float progress = (float) this.age / (float) this.lifetime;
            // The size grows in a straight line to baseSize * (1 + grow) at the end of life;
            // POZAR_FLAME (0.25, grow 1.6) ends at 0.65, and LOD_TRAIL (grow -0.5) shrinks to half
            // its size.
            this.quadSize = this.baseSize * (1.0F + this.grow * progress);
            // Fades out over the last 30% of life; at progress 0.85 the alpha is 1 - 0.15 / 0.3 =
            // 0.5.
            if (progress > 0.7F) {
                this.alpha = 1.0F - (progress - 0.7F) / 0.3F;
            }
        }
    }

    static final class Flat extends Animated {
        private final int frames;
        private final SingleQuadParticle.FacingCameraMode facing;

        private Flat(ClientLevel level, double x, double y, double z,
                     double scale, double life, double roll, SpriteSet sprites, int frames) {
            // The life comes in as a spawn double and is rounded to whole ticks.
            super(level, x, y, z, sprites, (int) Math.round(life));
            this.frames = frames;
            float spin = (float) roll;
            // The roll is taken once at spawn; the lambda ignores the camera and applies a Y
            // rotation and then a quarter turn about X, so the quad keeps a fixed world
            // orientation.
            this.facing = (renderState, camera, partialTicks) ->
                    renderState.rotationY(spin).rotateX(-1.5707964F);
            this.quadSize = (float) scale;
            this.alpha = 0.9F;

            // Start on the first frame of the flipbook.
            if (frames > 0) {
                // The second argument is kept at least 1 so that a one-frame set still has a
                // nonzero range to pick from.
                this.setSprite(sprites.get(0, Math.max(1, frames - 1)));
            }
        }

        @Override
        public void tick() {
            // With frames <= 0 the particle uses the base age-driven sprite and never fades below
            // 0.9; LOD_MINE (2 frames) is the only registered Flat that takes the flipbook path
            // below.
            if (this.frames <= 0) {
                super.tick();
                return;
            }
            // Replaces Particle.tick() rather than calling it: it stores the previous position for
            // interpolation, then ages the particle. The post-increment compares the age from
            // before this tick against the lifetime.
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            if (this.age++ >= this.lifetime) {
                this.remove();
                return;
            }

            // Advance one frame every 4 ticks.
            this.setSprite(this.sprites.get(this.age / 4 % this.frames, Math.max(1, this.frames - 1)));
            // With 2 frames, ages 1 to 3 show frame 0, ages 4 to 7 show frame 1, and ages 8 to 11
            // show frame 0 again.
            float progress = (float) this.age / (float) this.lifetime;
            // Fades from 0.9 to 0 over the last 20% of life; at progress 0.9 the alpha is 0.9 *
            // 0.5 = 0.45.
            if (progress > 0.8F) {
                this.alpha = 0.9F * (1.0F - (progress - 0.8F) / 0.2F);
            }
        }

        @Override
        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            // Returns the fixed-orientation lambda built in the constructor instead of the default
            // camera-facing mode.
            return this.facing;
        }
    }

    static final class Pillar extends Animated {
        /**
         * No velocity is set, so the pillar stays where it spawned.
         */
        private Pillar(ClientLevel level, double x, double y, double z,
                       double height, SpriteSet sprites, int life) {
            super(level, x, y + height / 2.0, z, sprites, life);
            // The quad is centred halfway up, so its half-size spans the full height.
            this.quadSize = (float) height / 2.0F;
        }

        @Override
        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            return SingleQuadParticle.FacingCameraMode.LOOKAT_Y;
        }
    }

    static final class Burst extends Animated {
        private Burst(ClientLevel level, double x, double y, double z,
                      double size, SpriteSet sprites, int life) {
            // A Burst has a fixed lifetime taken from its provider and does not move; only its
            // sprite changes with age.
            super(level, x, y, z, sprites, life);
            this.quadSize = (float) size;
        }
    }

    /**
     * One instance is made for each registered particle type; Drift gets the whole record as its
     * shape and reads every tuning value from it.
     */
    record DriftProvider(SpriteSet sprites, int life, int lifeRandom, float size,
                         float grow, float gravity, float friction) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double vx, double vy, double vz) {
            return new Drift(level, x, y, z, vx, vy, vz, this.sprites, this);
        }
    }

    record FlatProvider(SpriteSet sprites, int frames) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double scale, double life, double roll) {
            return new Flat(level, x, y, z, scale, life, roll, this.sprites, this.frames);
        }
    }

    record PillarProvider(SpriteSet sprites, int life) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double height, double vy, double vz) {
            // Only the first extra double is used, as the height; vy and vz are ignored.
            return new Pillar(level, x, y, z, height, this.sprites, this.life);
        }
    }

    record BurstProvider(SpriteSet sprites, int life) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double size, double vy, double vz) {
            // The first extra double is the quad size; vy and vz are ignored.
            return new Burst(level, x, y, z, size, this.sprites, this.life);
        }
    }
}
