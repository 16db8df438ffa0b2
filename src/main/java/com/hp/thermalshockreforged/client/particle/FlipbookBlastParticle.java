/*
 * Shared base for stationary full-bright blasts: a subclass passes only its size and lifetime.
 * Each tick the sprite is picked from age over lifetime, so the frames run once from first to
 * last. Concrete particles plug in through Factory, and BlastProvider calls it with its stored
 * sprite set, dropping any motion the spawn carried.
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

/** A full-bright blast that stays where it appears and plays its flipbook once over its lifetime. */
public abstract class FlipbookBlastParticle extends TextureSheetParticle {
	private final SpriteSet sprites;

	protected FlipbookBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites,
			float size, int life) {
		super(level, x, y, z);
		this.sprites = sprites;
		quadSize = size;
		lifetime = life;
		gravity = 0.0F;
		hasPhysics = false;
		xd = 0;
		yd = 0;
		zd = 0;
		// Sets the first frame now so the particle has a sprite before its first tick.
		setSpriteFromAge(sprites);
	}

	@Override
	public void tick() {
		super.tick();
		setSpriteFromAge(sprites);
	}

	@Override
	public int getLightColor(float partialTick) {
		return LightTexture.FULL_BRIGHT;
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	/**
	 * Shaped like the subclasses' private constructors, so a subclass passes its constructor
	 * reference.
	 */
	public interface Factory {
		FlipbookBlastParticle create(ClientLevel level, double x, double y, double z, SpriteSet sprites);
	}

	public static class BlastProvider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final Factory factory;

		protected BlastProvider(SpriteSet sprites, Factory factory) {
			this.sprites = sprites;
			this.factory = factory;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double dx, double dy, double dz) {
			// dx, dy and dz are discarded; the blast never moves.
			return factory.create(level, x, y, z, sprites);
		}
	}
}
