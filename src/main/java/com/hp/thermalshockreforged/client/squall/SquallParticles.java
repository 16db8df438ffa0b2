package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.client.particle.GlowingFlipbookParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The squall's own particles. Marks, bursts and bolts are sent with a count of 0, so their two
 * values arrive as the first motion components: size (radius) in x and, for marks, the duration in y.
 */
final class SquallParticles {
	private SquallParticles() {
	}

	/** Drifts with the motion it was given and fades. */
	static final class Wisp extends GlowingFlipbookParticle {
		private Wisp(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
			super(level, x, y, z, sprites, 20 + level.random.nextInt(11));
			this.xd = vx;
			this.yd = vy;
			this.zd = vz;
			this.friction = 0.96F;
			this.quadSize = 0.15F + level.random.nextFloat() * 0.1F;
		}

		@Override
		public void tick() {
			super.tick();
			fade(0.6F);
		}
	}

	/** A warning ring flat on the ground, as wide as the coming strike, for as long as its windup. */
	static final class Mark extends GlowingFlipbookParticle {
		private Mark(ClientLevel level, double x, double y, double z, double radius, double duration, SpriteSet sprites) {
			super(level, x, y, z, sprites, (int) Math.round(duration));
			this.quadSize = (float) radius;
			this.alpha = 0.8F;
		}

		@Override
		public void tick() {
			super.tick();
			this.oRoll = this.roll;
			this.roll += 0.05F;
			fade(0.85F);
		}

		@Override
		public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
			return (rotation, camera, partialTicks) -> rotation.rotationX(-1.5707964F);
		}
	}

	/** A flash as wide as the strike's radius. */
	static final class Burst extends GlowingFlipbookParticle {
		private Burst(ClientLevel level, double x, double y, double z, double radius, SpriteSet sprites) {
			super(level, x, y, z, sprites, 10);
			this.quadSize = (float) radius;
		}

		@Override
		public void tick() {
			super.tick();
			fade(0.5F);
		}
	}

	/** One upright segment of a lightning bolt; segments are stacked by the caller. */
	static final class Bolt extends GlowingFlipbookParticle {
		private Bolt(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites) {
			super(level, x, y, z, sprites, 6);
			// The quad is centred on the segment, so its half-size covers the segment's length.
			this.quadSize = (float) size / 2.0F;
		}

		@Override
		public void tick() {
			super.tick();
			this.alpha = this.age % 2 == 0 ? 1.0F : 0.6F;
		}

		@Override
		public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
			return SingleQuadParticle.FacingCameraMode.LOOKAT_Y;
		}
	}

	record WispProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double vx, double vy, double vz) {
			return new Wisp(level, x, y, z, vx, vy, vz, this.sprites);
		}
	}

	record MarkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double radius, double duration, double unused) {
			return new Mark(level, x, y, z, radius, duration, this.sprites);
		}
	}

	record BurstProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double radius, double vy, double vz) {
			return new Burst(level, x, y, z, radius, this.sprites);
		}
	}

	record BoltProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double size, double vy, double vz) {
			return new Bolt(level, x, y, z, size, this.sprites);
		}
	}
}
