/*
 * Wires up client rendering for the growth content: the gel bulb block entity and its item form,
 * the gelshooter mob, and the gelshooter's bullet. The block and the item share one generic
 * GeckoLib Model with fixed geometry, texture and animation, while the bullet uses Minecraft's
 * ThrownItemRenderer. The gelshooter has its own model that takes its texture from the entity and
 * turns its "head" bone toward where it looks. The register method must run during renderer
 * registration, and extensions must run during client extension registration, which is what makes
 * the bulb item draw through the GeckoLib item renderer instead of a flat icon.
 */
package com.hp.thermalshockreforged.client.growth;

import com.hp.thermalshockreforged.content.growth.GelBulbBlockEntity;
import com.hp.thermalshockreforged.content.growth.GelBulbItem;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.entity.growth.GelshooterEntity;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class GrowthRenderers {
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// The factory ignores the renderer context and builds a new BlockRenderer each time it is
		// called.
		event.registerBlockEntityRenderer(GrowthContent.GEL_ENTITY.get(), context -> new BlockRenderer());
		event.registerEntityRenderer(GrowthEntities.GELSHOOTER.get(), GelshooterRenderer::new);
		// The bullet is drawn as a camera-facing item sprite, without a GeckoLib model.
		event.registerEntityRenderer(GrowthEntities.GELSHOOTER_BULLET.get(), ThrownItemRenderer::new);
	}

	public static void extensions(RegisterClientExtensionsEvent event) {
		// Attaches a client extension to the gel bulb item so that its custom renderer is used
		// when the item is drawn.
		event.registerItem(new IClientItemExtensions() {
			private ItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// The renderer is created lazily on the first request and then reused for every
				// later call.
				if (renderer == null) renderer = new ItemRenderer();
				return renderer;
			}
		}, GrowthContent.GEL_BULB_ITEM.get());
	}

	private static final class BlockRenderer extends GeoBlockRenderer<GelBulbBlockEntity> {
		private BlockRenderer() {
			// The shared Model type parameter is inferred from the renderer, here
			// GelBulbBlockEntity.
			super(new Model<>());
		}

		@Override
		public RenderType getRenderType(
				GelBulbBlockEntity animatable,
				ResourceLocation texture,
				MultiBufferSource buffer,
				float partialTick
		) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class ItemRenderer extends GeoItemRenderer<GelBulbItem> {
		private ItemRenderer() {
			// The same model class is used for the item form, so the item looks identical to the
			// placed block.
			super(new GrowthRenderers.Model<>());
		}

		@Override
		public RenderType getRenderType(GelBulbItem animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	/**
	 * The model is generic over any GeoAnimatable and ignores the animatable in each method, which
	 * lets the block entity and the item share it.
	 */
	private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
		@Override
		public ResourceLocation getModelResource(T animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/gelbulb.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(T animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/geldrop.png");
		}

		@Override
		public ResourceLocation getAnimationResource(T animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/gelbulb.animation.json");
		}
	}

	private static final class GelshooterRenderer extends GeoEntityRenderer<GelshooterEntity> {
		private GelshooterRenderer(EntityRendererProvider.Context context) {
			super(context, new GelshooterModel());
			shadowRadius = 0.2F;
		}

		@Override
		public RenderType getRenderType(
				GelshooterEntity animatable,
				ResourceLocation texture,
				MultiBufferSource buffer,
				float partialTick
		) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class GelshooterModel extends GeoModel<GelshooterEntity> {
		@Override
		public ResourceLocation getModelResource(GelshooterEntity animatable) {
			return ResourceLocation.fromNamespaceAndPath(
					"thermal_shock_reforged",
					"geo/gelshooter.geo.json"
			);
		}

		@Override
		public ResourceLocation getTextureResource(GelshooterEntity animatable) {
			// The formatted string gives the same result as concatenation; for example texture()
			// returning "b" resolves to textures/entities/b.png.
			return ResourceLocation.fromNamespaceAndPath(
					"thermal_shock_reforged",
					"textures/entities/%s.png".formatted(animatable.texture())
			);
		}

		@Override
		public ResourceLocation getAnimationResource(GelshooterEntity animatable) {
			return ResourceLocation.fromNamespaceAndPath(
					"thermal_shock_reforged",
					"animations/gelshooter.animation.json"
			);
		}

		@Override
		public void setCustomAnimations(GelshooterEntity animatable, long id, AnimationState<GelshooterEntity> state) {
			// Turns the head bone to the entity's look direction, converting degrees to radians,
			// for example 30 to about 0.524.
			GeoBone head = getAnimationProcessor().getBone("head");
			if (head != null) {
				EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
				head.setRotX(data.headPitch() * ((float) Math.PI / 180F));
				head.setRotY(data.netHeadYaw() * ((float) Math.PI / 180F));
			}
		}
	}
}
