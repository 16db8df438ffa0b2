/*
 * Registers the client renderer and screens for the shutterbug entity. Every ShutterbugPage value
 * gets its own menu type from ShutterbugContent.menu, and each one opens ShutterbugScreen, which
 * lays itself out by page. The renderer draws a GeckoLib model with fixed geometry and animation
 * files, a per-entity texture and translucent blending.
 */
package com.hp.thermalshockreforged.client.npc.shutterbug;

import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugEntity;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class ShutterbugClient {
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ShutterbugContent.SHUTTERBUG.get(), Renderer::new);
	}

	public static void screens(RegisterMenuScreensEvent event) {
		// Iterating values() means a newly added page constant gets a screen here without changes
		// to this method.
		for (var page : ShutterbugPage.values()) {
			event.register(ShutterbugContent.menu(page), ShutterbugScreen::new);
		}
	}

	private static final class Renderer extends GeoEntityRenderer<ShutterbugEntity> {
		Renderer(EntityRendererProvider.Context context) {
			super(context, new Model());
			// A half-block ground shadow, unlike the portrait entity, which draws none.
			this.shadowRadius = 0.5F;
		}

		@Override
		public RenderType getRenderType(ShutterbugEntity entity, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class Model extends GeoModel<ShutterbugEntity> {
		@Override
		public ResourceLocation getModelResource(ShutterbugEntity animatable) {
			return ShutterbugClient.id("geo/unette.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(ShutterbugEntity animatable) {
			return ShutterbugClient.id("animations/unette.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(ShutterbugEntity animatable) {
			// For example, a texture() of "y" resolves to
			// thermal_shock_reforged:textures/entities/y.png.
			return ShutterbugClient.id("textures/entities/" + animatable.texture() + ".png");
		}
	}

	private static ResourceLocation id(String path) {
		// All paths resolve in the mod's own namespace.
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}
}
