/*
 * Makes a short-lived full-bright glow whose motion comes straight from the spawn call, so zero
 * motion leaves it in place and non-zero motion throws it out. Friction 0.85 bleeds the speed
 * every tick. Meanwhile tick shrinks the size linearly to nothing and lowers alpha from 1 to 0.5
 * over the life.
 */
package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Green glow of the green-orb bullets: left still as a trail behind the bullet, or thrown out
 * with the given motion as a burst on impact. It slows, shrinks and fades.
 */
public final class GreenParticle extends TextureSheetParticle {
	/**
	 * Random starting size from 0.15 up to 0.2, kept so each tick scales from it rather than from
	 * the shrinking quadSize.
	 */
	private final float baseSize;

	private GreenParticle(ClientLevel level, double x, double y, double z,
			double dx, double dy, double dz, SpriteSet sprites) {
		super(level, x, y, z);
		baseSize = 0.15F + random.nextFloat() * 0.05F;
		quadSize = baseSize;
		// Lives 10 to 15 ticks.
		lifetime = 10 + random.nextInt(6);
		gravity = 0.0F;
		friction = 0.85F;
		hasPhysics = false;
		xd = dx;
		yd = dy;
		zd = dz;
		pickSprite(sprites);
	}

	@Override
	public void tick() {
		super.tick();
		// Example: lifetime 12 at age 6 gives progress 0.5, so the size is half of baseSize and
		// alpha is 0.75.
		float progress = (float) age / lifetime;
		quadSize = baseSize * (1.0F - progress);
		alpha = 1.0F - progress * 0.5F;
	}

	@Override
	public int getLightColor(float partialTick) {
		return LightTexture.FULL_BRIGHT;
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
			return new GreenParticle(level, x, y, z, dx, dy, dz, sprites);
		}
	}
}
