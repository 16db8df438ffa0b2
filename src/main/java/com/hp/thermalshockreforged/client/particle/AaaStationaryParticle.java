/*
 * Spawns client particles that keep a fixed small size and no gravity, and that call
 * VfxManager.play with a named effect at their own position on every tick. The nested Provider is
 * built once with a sprite set, an effect path, a lifetime and render options. Each createParticle
 * call scales the spawn's delta values by the provider's multiplier to get a starting velocity,
 * then passes everything to the private constructor. The particle then drifts under vanilla
 * particle movement until its lifetime runs out.
 */
package com.hp.thermalshockreforged.client.particle;

import com.hp.thermalshockreforged.client.vfx.VfxManager;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class AaaStationaryParticle extends TextureSheetParticle {
	private final ResourceLocation effect;
	private final ParticleRenderType renderType;
	private final boolean fullBright;

	private AaaStationaryParticle(ClientLevel level, double x, double y, double z,
			SpriteSet sprites, ResourceLocation effect, int life, ParticleRenderType renderType,
			boolean fullBright, boolean physics, Vec3 velocity) {
		super(level, x, y, z);
		this.effect = effect;
		this.renderType = renderType;
		this.fullBright = fullBright;
		// With hasPhysics on, this 0.2-block box is what collides with blocks as the particle
		// moves.
		setSize(0.2F, 0.2F);
		lifetime = life;
		// Zero gravity means the particle's own vertical speed is never pulled down, so a zero
		// starting velocity keeps it in place.
		gravity = 0.0F;
		hasPhysics = physics;
		xd = velocity.x;
		yd = velocity.y;
		zd = velocity.z;
		// Picks one sprite from the set at spawn, and it is kept for the particle's whole life.
		pickSprite(sprites);
	}

	@Override
	public int getLightColor(float partialTick) {
		// FULL_BRIGHT ignores block and sky light, so the sprite looks the same in the dark;
		// otherwise the light comes from the particle's position as usual.
		return fullBright ? LightTexture.FULL_BRIGHT : super.getLightColor(partialTick);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return renderType;
	}

	@Override
	public void tick() {
		super.tick();
		// This runs after super.tick, so it uses the position after this tick's movement. It also
		// runs on the tick where the age check removes the particle.
		VfxManager.play(level, effect, x, y, z);
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;
		private final ResourceLocation effect;
		private final int lifetime;
		private final ParticleRenderType renderType;
		private final boolean fullBright;
		private final boolean physics;
		private final double velocityMultiplier;

		/**
		 * Short form: physics on and a multiplier of 0.0, so every spawn gets velocity (0, 0, 0)
		 * whatever deltas the spawner sends.
		 */
		public Provider(SpriteSet sprites, String effect, int lifetime,
				ParticleRenderType renderType, boolean fullBright) {
			this(sprites, effect, lifetime, renderType, fullBright, true, 0.0D);
		}

		public Provider(SpriteSet sprites, String effect, int lifetime,
				ParticleRenderType renderType, boolean fullBright, boolean physics, double velocityMultiplier) {
			this.physics = physics;
			this.velocityMultiplier = velocityMultiplier;
			this.sprites = sprites;
			// The effect path is namespaced here once, so every particle from this provider shares
			// one ResourceLocation.
			this.effect = ResourceLocation.fromNamespaceAndPath(
					"thermal_shock_reforged", effect);
			this.lifetime = lifetime;
			this.renderType = renderType;
			this.fullBright = fullBright;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel level,
				double x, double y, double z, double dx, double dy, double dz) {
			// Example: deltas (0.1, 0, 0.2) with a multiplier of 2.0 give velocity (0.2, 0, 0.4).
			return new AaaStationaryParticle(level, x, y, z, sprites, effect, lifetime,
					renderType, fullBright, physics, new Vec3(dx, dy, dz).scale(velocityMultiplier));
		}
	}
}
