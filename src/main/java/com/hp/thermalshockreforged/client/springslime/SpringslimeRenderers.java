/*
 * Connects the springslime entities to client renderers. The splat entity gets a GeckoLib renderer
 * whose nested model picks its texture from the entity. The projectile is drawn as a thrown item,
 * and the fade entity gets a renderer that draws nothing. The shared id helper keeps every asset
 * path in the mod namespace.
 */
package com.hp.thermalshockreforged.client.springslime;

import com.hp.thermalshockreforged.entity.springslime.SpringslimeContent;
import com.hp.thermalshockreforged.entity.springslime.SpringslimeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Registers the client renderers for the springslime family: the GeckoLib splat,
 * the thrown projectile, and the invisible fade entity.
 */
public final class SpringslimeRenderers {

	/**
	 * ThrownItemRenderer draws the item stack the projectile supplies. NoopRenderer leaves the
	 * fade entity invisible while it still exists in the world.
	 */
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(SpringslimeContent.SPRING.get(), Renderer::new);
		event.registerEntityRenderer(SpringslimeContent.PROJECTILE.get(),
				ctx -> new ThrownItemRenderer<>(ctx));
		event.registerEntityRenderer(SpringslimeContent.FADE.get(), ctx -> new NoopRenderer<>(ctx));
	}

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	/** GeckoLib entity renderer with a texture chosen by the entity. */
	private static final class Renderer extends GeoEntityRenderer<SpringslimeEntity> {

		/**
		 * A shadow radius of 1.2 casts a broad ground shadow, four times the blighted spore's 0.3.
		 */
		Renderer(EntityRendererProvider.Context ctx) {
			super(ctx, new Model());
			this.shadowRadius = 1.2F;
		}

		@Override
		public RenderType getRenderType(SpringslimeEntity entity, ResourceLocation texture,
				MultiBufferSource buffers, float partialTick) {
			// The translucent type lets the texture's alpha blend with what lies behind it.
			return RenderType.entityTranslucent(texture);
		}

		/**
		 * Returning zero keeps the model upright through its death ticks.
		 */
		@Override
		protected float getDeathMaxRotation(SpringslimeEntity animatable) {
			// no tip-over on death
			return 0;
		}
	}

	/** Geo model/texture/animation resolution; the texture name comes from the entity. */
	private static final class Model extends GeoModel<SpringslimeEntity> {

		@Override
		public ResourceLocation getModelResource(SpringslimeEntity animatable) {
			return id("geo/violetsplat.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(SpringslimeEntity animatable) {
			return id("animations/violetsplat.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(SpringslimeEntity animatable) {
			// The texture is read from the entity on every lookup, so changing texture() switches
			// the skin on the next frame; for example, "violet" resolves to
			// textures/entities/violet.png.
			return id("textures/entities/" + animatable.texture() + ".png");
		}
	}
}
