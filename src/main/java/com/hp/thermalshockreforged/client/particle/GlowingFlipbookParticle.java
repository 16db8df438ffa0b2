/*
 * Base for glowing particles whose subclasses may give them motion and set their own size.
 * Friction 1 keeps any given speed undamped unless a subclass lowers it. The sprite follows age
 * each tick while the particle is alive. fade lets a subclass ramp alpha down after a chosen share
 * of the life.
 */
package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;

/** Full-bright particle that stands still unless given motion and plays its flipbook over its life. */
public abstract class GlowingFlipbookParticle extends TextureSheetParticle {
	protected final SpriteSet sprites;

	protected GlowingFlipbookParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, int life) {
		super(level, x, y, z);
		this.sprites = sprites;
		// Clamped to at least 1 so the age/lifetime ratios in sprite choice and fade never divide
		// by zero.
		this.lifetime = Math.max(1, life);
		this.gravity = 0.0F;
		this.friction = 1.0F;
		this.hasPhysics = false;
		this.xd = 0.0;
		this.yd = 0.0;
		this.zd = 0.0;
		this.setSpriteFromAge(sprites);
	}

	@Override
	public void tick() {
		super.tick();
		// Skips the frame update on the tick the base tick removes the particle.
		if (this.isAlive()) {
			this.setSpriteFromAge(this.sprites);
		}
	}

	// Fades out over the last part of the life.
	protected void fade(float from) {
		float progress = (float) this.age / (float) this.lifetime;
		if (progress > from) {
			// Example: from 0.6, lifetime 20, age 16 gives progress 0.8, so alpha is 1 − 0.2 / 0.4
			// = 0.5; until progress passes from, alpha is left as it was.
			this.alpha = 1.0F - (progress - from) / (1.0F - from);
		}
	}

	@Override
	public int getLightColor(float partialTick) {
		return LightTexture.FULL_BRIGHT;
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}
}
