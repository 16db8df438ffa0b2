package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A flare bullet's hit: an orange ring that widens and fades where the bullet struck. */
public final class OrangeRingBlastParticle extends TextureSheetParticle {
	private final SpriteSet sprites;

	private OrangeRingBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z);
		this.sprites = sprites;
		quadSize = 0.3F;
		lifetime = 10;
		gravity = 0.0F;
		hasPhysics = false;
		xd = 0;
		yd = 0;
		zd = 0;
		setSpriteFromAge(sprites);
	}

	@Override
	public void tick() {
		super.tick();
		setSpriteFromAge(sprites);
		float progress = (float) age / lifetime;
		quadSize = 0.3F + 1.2F * progress;
		if (progress > 0.6F) {
			alpha = 1.0F - (progress - 0.6F) / 0.4F;
		}
	}

	@Override
	public int getLightColor(float partialTick) {
		return 0xF000F0;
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
			return new OrangeRingBlastParticle(level, x, y, z, sprites);
		}
	}
}
