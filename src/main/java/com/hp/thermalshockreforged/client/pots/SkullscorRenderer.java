/*
 * Draws the skullscor entity through GeckoLib, using one fixed model and animation file and a
 * texture chosen by each entity's texture() value. The result is drawn translucent. Each frame,
 * after the model's own animation handling, the head bone is turned to follow the entity's look
 * pitch and yaw.
 */
package com.hp.thermalshockreforged.client.pots;

import com.hp.thermalshockreforged.entity.pots.SkullscorEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class SkullscorRenderer extends GeoEntityRenderer<SkullscorEntity> {
	public SkullscorRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		shadowRadius = 0.5F;
		// A scale of 1.0 leaves the model at the size given in its geo file.
		withScale(1.0F);
	}

	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	@Override
	public RenderType getRenderType(SkullscorEntity entity, ResourceLocation texture,
			MultiBufferSource buffers, float partialTick) {
		// The translucent type honours the texture's alpha channel, so partly see-through pixels
		// blend instead of being cut out.
		return RenderType.entityTranslucent(texture);
	}

	private static final class Model extends GeoModel<SkullscorEntity> {
		@Override
		public ResourceLocation getModelResource(SkullscorEntity entity) {
			return resource("geo/skullscor.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(SkullscorEntity entity) {
			return resource("animations/skullscor.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(SkullscorEntity entity) {
			// Example: if texture() returns "skullscor", this loads
			// textures/entities/skullscor.png.
			return resource("textures/entities/" + entity.texture() + ".png");
		}

		@Override
		public void setCustomAnimations(SkullscorEntity entity, long instanceId,
				AnimationState<SkullscorEntity> state) {
			// The base call runs first; the setRot calls after it replace whatever rotation the
			// head bone had at that point.
			super.setCustomAnimations(entity, instanceId, state);
			GeoBone head = getAnimationProcessor().getBone("head");
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			// The bone can be missing from the geo file and the model data can be absent; in
			// either case the head keeps its animated pose.
			if (head != null && data != null) {
				// Angles arrive in degrees and bones take radians: a 45° pitch becomes about
				// 0.785.
				head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
