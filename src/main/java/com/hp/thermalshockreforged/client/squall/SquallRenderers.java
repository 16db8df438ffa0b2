/*
 * Binds the squall content on the client. One handler attaches SquallRenderer to the squall entity
 * type. The other registers a sprite-set provider for each of the squall's five particle types.
 * Both are stateless static handlers.
 */
package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.entity.squall.SquallContent;

import net.minecraft.client.particle.ParticleRenderType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Squall client binding: its visage renderer and its particle providers.
 */
public final class SquallRenderers {

	private SquallRenderers() {
	}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(SquallContent.SQUALL.get(), SquallRenderer::new);
	}

	public static void particles(RegisterParticleProvidersEvent event) {
		// Smoke reuses the general stationary particle with fixed arguments and the opaque
		// particle sheet, while wisp, mark, burst and bolt each use a dedicated provider from
		// SquallParticles.
		event.registerSpriteSet(SquallContent.SMOKE.get(),
				sprites -> new AaaStationaryParticle.Provider(sprites, "squallsmoke", 1,
						ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, false, 0.0));
		event.registerSpriteSet(SquallContent.WISP.get(), SquallParticles.WispProvider::new);
		event.registerSpriteSet(SquallContent.MARK.get(), SquallParticles.MarkProvider::new);
		event.registerSpriteSet(SquallContent.BURST.get(), SquallParticles.BurstProvider::new);
		event.registerSpriteSet(SquallContent.BOLT.get(), SquallParticles.BoltProvider::new);
	}
}
