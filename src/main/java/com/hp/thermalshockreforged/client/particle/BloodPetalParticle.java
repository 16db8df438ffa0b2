/*
 * Makes a small blood-red petal that falls under light gravity, sways in a slow circle and spins.
 * It fades out over the last 20 percent of a life of 40 to 59 ticks. Provider passes the spawn
 * motion through unchanged.
 */
package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** A blood-red petal that drifts down slowly, swaying and turning, and fades before it vanishes. */
public final class BloodPetalParticle extends TextureSheetParticle {
	private final float spin;
	private final float sway;

	private BloodPetalParticle(ClientLevel level, double x, double y, double z,
			double dx, double dy, double dz, SpriteSet sprites) {
		super(level, x, y, z);
		quadSize = 0.1F + random.nextFloat() * 0.05F;
		lifetime = 40 + random.nextInt(20);
		gravity = 0.05F;
		friction = 0.96F;
		xd = dx;
		yd = dy;
		zd = dz;
		roll = random.nextFloat() * Mth.TWO_PI;
		// Setting oRoll equal to roll stops the first frame from interpolating the spin from zero.
		oRoll = roll;
		// The spin is between -0.1 and 0.1 radians per tick, in either direction.
		spin = (random.nextFloat() - 0.5F) * 0.2F;
		// A random phase keeps petals spawned together from swaying in step.
		sway = random.nextFloat() * Mth.TWO_PI;
		pickSprite(sprites);
	}

	@Override
	public void tick() {
		super.tick();
		oRoll = roll;
		roll += spin;
		// Sine and cosine push the petal around a small circle with a period of about 31 ticks (2π
		// / 0.2).
		xd += Mth.sin(age * 0.2F + sway) * 0.002F;
		zd += Mth.cos(age * 0.2F + sway) * 0.002F;
		float progress = (float) age / lifetime;
		if (progress > 0.8F) {
			// At progress 0.9, alpha is 1 - 0.1 / 0.2 = 0.5.
			alpha = 1.0F - (progress - 0.8F) / 0.2F;
		}
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;

		public Provider(SpriteSet sprites) {
			this.sprites = sprites;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double dx, double dy, double dz) {
			return new BloodPetalParticle(level, x, y, z, dx, dy, dz, sprites);
		}
	}
}
