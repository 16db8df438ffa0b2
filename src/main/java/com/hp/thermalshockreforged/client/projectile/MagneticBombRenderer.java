/*
 * Renders the magnetic bomb entities through GeckoLib in two passes: a translucent base model,
 * then an emissive glow layer drawn over the same baked model. The base texture comes from
 * entity.texture(). The glow texture is chosen by entity.epsilon(), so one renderer serves both
 * bomb variants.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class MagneticBombRenderer extends GeoEntityRenderer<MagneticBombEntity> {
	public MagneticBombRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		shadowRadius = 0.5F;
		// The layer is attached once per renderer instance, and GeckoLib runs it after the base
		// model on every frame.
		addRenderLayer(new Glow(this));
	}

	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	@Override
	public RenderType getRenderType(MagneticBombEntity entity, ResourceLocation texture,
			MultiBufferSource buffers, float partialTick) {
		return RenderType.entityTranslucent(texture);
	}

	@Override
	protected float getDeathMaxRotation(MagneticBombEntity entity) {
		// Zero keeps the model upright while the entity is dying instead of letting it tip over.
		return 0.0F;
	}

	private static final class Model extends GeoModel<MagneticBombEntity> {
		@Override
		public ResourceLocation getModelResource(MagneticBombEntity entity) {
			return resource("geo/magnetic_bomb.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(MagneticBombEntity entity) {
			// The base texture is looked up per entity, so variants differ without a separate
			// model.
			return resource("textures/entities/" + entity.texture() + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(MagneticBombEntity entity) {
			return resource("animations/magnetic_bomb.animation.json");
		}
	}

	private static final class Glow extends GeoRenderLayer<MagneticBombEntity> {
		private Glow(MagneticBombRenderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack pose, MagneticBombEntity entity, BakedGeoModel model,
				RenderType type, MultiBufferSource buffers, VertexConsumer buffer,
				float partialTick, int light, int overlay) {
			// The eyes type draws at full brightness regardless of world light. Example: epsilon()
			// true gives textures/entities/epsilon_bomb.png, false gives magnetic_bomb_glow.png.
			RenderType glow = RenderType.eyes(resource("textures/entities/"
					+ (entity.epsilon() ? "epsilon_bomb" : "magnetic_bomb_glow") + ".png"));
			// NO_OVERLAY keeps the damage flash off the glow. 0xFFFFFFFF is opaque white, so the
			// texture's own colours pass through unchanged.
			getRenderer().reRender(model, pose, buffers, entity, glow,
					buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
