/*
 * Connects the spore content to its client renderers during the mod's registration events. One
 * handler maps the blighted spore entity to a GeckoLib entity renderer and the spore pod block
 * entity to SporePodRenderer. The other handler attaches a lazily built GeckoLib renderer to the
 * spore pod item. The nested Renderer and Model pair serve the entity, and Model takes its texture
 * name from each entity instance.
 */
package com.hp.thermalshockreforged.client.spore;

import com.hp.thermalshockreforged.entity.spore.BlightedSporeEntity;
import com.hp.thermalshockreforged.entity.spore.SporeContent;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Registers the client-side renderers for the spore entities and block entity.
 */
public final class SporeRenderers {

	private SporeRenderers() {}

	/**
	 * The entity renderer receives the provider context through the constructor reference, while
	 * the block entity factory ignores its context.
	 */
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(SporeContent.BLIGHTED_SPORE.get(), Renderer::new);
		event.registerBlockEntityRenderer(SporeContent.SPORE_POD_ENTITY.get(), context -> new SporePodRenderer());
	}

	/**
	 * Gives the spore pod item its GeckoLib item renderer, created lazily on first use.
	 */
	public static void extensions(RegisterClientExtensionsEvent event) {
		// The extension is registered once for the item, so the single cached renderer is shared
		// by every spore pod stack and is only built when first requested rather than during
		// registration.
		event.registerItem(new IClientItemExtensions() {
			private SporePodItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (this.renderer == null)
					this.renderer = new SporePodItemRenderer();
				return this.renderer;
			}
		}, SporeContent.SPORE_POD_ITEM.get());
	}

	/**
	 * Renders the {@link BlightedSporeEntity} as a GeckoLib entity model.
	 */
	private static final class Renderer extends GeoEntityRenderer<BlightedSporeEntity> {

		/**
		 * A shadow radius of 0.3 gives a small ground shadow, and withScale(1.0F) keeps the model
		 * at its authored size.
		 */
		private Renderer(EntityRendererProvider.Context context) {
			super(context, new Model());
			this.shadowRadius = 0.3F;
			this.withScale(1.0F);
		}

		@Override
		public RenderType getRenderType(BlightedSporeEntity animatable, ResourceLocation texture,
				MultiBufferSource bufferSource, float partialTick) {
			return RenderType.entityTranslucent(texture);
		}

		/**
		 * Returning zero stops the default death handling from tipping the model over as it dies.
		 */
		@Override
		protected float getDeathMaxRotation(BlightedSporeEntity animatable) {
			return 0.0F;
		}
	}

	/**
	 * Resource wiring for the blighted spore's geo model, texture and animations.
	 */
	private static final class Model extends GeoModel<BlightedSporeEntity> {

		@Override
		public ResourceLocation getModelResource(BlightedSporeEntity animatable) {
			return resource("geo/blighted_spore.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(BlightedSporeEntity animatable) {
			// The texture name is read from the entity on each lookup; for example, a texture() of
			// "spore_a" resolves to textures/entities/spore_a.png in the mod namespace.
			return resource("textures/entities/" + animatable.texture() + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(BlightedSporeEntity animatable) {
			return resource("animations/blighted_spore.animation.json");
		}

		/**
		 * This shared helper puts every path in the mod namespace.
		 */
		private static ResourceLocation resource(String path) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
		}
	}
}
