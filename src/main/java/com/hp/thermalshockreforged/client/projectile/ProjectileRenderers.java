/*
 * Binds each projectile entity type in ProjectileContent to a renderer. The register method is
 * meant to be called from the client's register-renderers event. NoopRenderer draws nothing for
 * the helper entities, ThrownItemRenderer draws the projectile's item sprite, and the remaining
 * types get dedicated renderers.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ProjectileRenderers {
	private ProjectileRenderers() {
	}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// Both bomb types share MagneticBombRenderer. Each entity's epsilon() value then picks its
		// glow texture.
		event.registerEntityRenderer(ProjectileContent.MAGNETIC_BOMB.get(),
				MagneticBombRenderer::new);
		event.registerEntityRenderer(ProjectileContent.EPSILON_BOMB.get(),
				MagneticBombRenderer::new);
		// The get() calls resolve registered entity types, so this method relies on running once
		// registration has finished, as it does inside this event.
		event.registerEntityRenderer(ProjectileContent.MAGNETIC_DETONATION.get(), NoopRenderer::new);
		event.registerEntityRenderer(ProjectileContent.VOLCANO_SPARK_TASK.get(), NoopRenderer::new);
		event.registerEntityRenderer(ProjectileContent.BLOOD_BULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.FLARE_BULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.GRENADE_BULLET.get(), ThrownItemRenderer::new);
		// The volcano bullet uses the same beam renderer as the liteprism and thistle beams below.
		event.registerEntityRenderer(ProjectileContent.VOLCANO_BULLET.get(), SmallBeamRenderer::new);
		event.registerEntityRenderer(ProjectileContent.GHOSTGLASS_SWORD_BULLET.get(),
				ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.MAGNET_CROSSBOW_BULLET.get(),
				ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.THERMOBLASTER_BULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(),
				ThrownItemRenderer::new);
		event.registerEntityRenderer(ProjectileContent.NET_BULLET.get(), NetBulletRenderer::new);
		event.registerEntityRenderer(ProjectileContent.LITEPRISM_BEAM.get(), SmallBeamRenderer::new);
		event.registerEntityRenderer(ProjectileContent.THISTLE_BEAM.get(), SmallBeamRenderer::new);
	}
}
