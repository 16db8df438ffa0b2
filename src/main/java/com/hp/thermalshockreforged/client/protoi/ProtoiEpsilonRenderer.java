/*
 * Draws the protoi epsilon entity through GeckoLib with its own model, animation file and a
 * per-entity texture, in a translucent base pass. Each frame the body bone is turned to the
 * entity's look direction, so the whole model pitches and yaws. A glow layer then redraws the same
 * model with a fixed emissive texture. ProtoiRenderers registers this class for the epsilon type
 * instead of its shared Renderer.
 */
package com.hp.thermalshockreforged.client.protoi;

import com.hp.thermalshockreforged.entity.protoi.ProtoiEpsilonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ProtoiEpsilonRenderer extends GeoEntityRenderer<ProtoiEpsilonEntity> {
	public ProtoiEpsilonRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		// A shadow radius of 1.0 is twice that of the bomb and skullscor renderers.
		shadowRadius = 1.0F;
		// The glow layer is added once here and runs after the base model on each frame.
		addRenderLayer(new Glow(this));
	}

	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	@Override
	public RenderType getRenderType(ProtoiEpsilonEntity entity, ResourceLocation texture,
			MultiBufferSource buffers, float partialTick) {
		return RenderType.entityTranslucent(texture);
	}

	private static final class Model extends GeoModel<ProtoiEpsilonEntity> {
		@Override
		public ResourceLocation getModelResource(ProtoiEpsilonEntity entity) {
			return resource("geo/protoi_epsilon.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(ProtoiEpsilonEntity entity) {
			// Only the base texture varies per entity; the glow texture in Glow is the same for
			// all.
			return resource("textures/entities/" + entity.texture() + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(ProtoiEpsilonEntity entity) {
			return resource("animations/protoi_epsilon.animation.json");
		}

		@Override
		public void setCustomAnimations(ProtoiEpsilonEntity entity, long instanceId,
				AnimationState<ProtoiEpsilonEntity> state) {
			super.setCustomAnimations(entity, instanceId, state);
			// Unlike the head-only tracking in ProtoiRenderers, the look rotation goes on the body
			// bone. Any child bones of body turn along with it.
			GeoBone body = getAnimationProcessor().getBone("body");
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			// If the geo file has no "body" bone or no model data is supplied, the animated pose
			// is left as is.
			if (body != null && data != null) {
				// Degrees are converted to radians: a netHeadYaw of -90° becomes about -1.571.
				body.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
				body.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}

	private static final class Glow extends GeoRenderLayer<ProtoiEpsilonEntity> {
		private Glow(ProtoiEpsilonRenderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack pose, ProtoiEpsilonEntity entity, BakedGeoModel model,
				RenderType type, MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
				int light, int overlay) {
			// The eyes type is unlit, so this texture shows at full brightness even in darkness.
			RenderType glow = RenderType.eyes(resource("textures/entities/epsilon_glow.png"));
			// The same baked model is drawn again with the glow type. NO_OVERLAY keeps the damage
			// flash off, and opaque white leaves the texture's colours unchanged.
			getRenderer().reRender(model, pose, buffers, entity, glow,
					buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
