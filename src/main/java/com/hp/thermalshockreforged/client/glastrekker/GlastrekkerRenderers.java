/*
 * Registers one GeckoLib renderer class for both the plain and the armoured glastrekker entity
 * types, so both share a single geometry and animation file and differ only in the texture each
 * entity names. The nested Model also turns the "body" bone toward where the entity is looking
 * after the animation keyframes are applied. The outer class only holds these pieces and the
 * helper that builds mod-namespaced resource locations.
 */
package com.hp.thermalshockreforged.client.glastrekker;

import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerContent;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GlastrekkerRenderers {
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(GlastrekkerContent.GLASTREKKER.get(), Renderer::new);
		event.registerEntityRenderer(GlastrekkerContent.ARMOURED_GLASTREKKER.get(), Renderer::new);
	}

	/**
	 * Builds an asset location in this mod's namespace from a path relative to the assets folder.
	 */
	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Model extends GeoModel<GlastrekkerEntity> {
		@Override
		public ResourceLocation getModelResource(GlastrekkerEntity animatable) {
			return resource("geo/sea_treader.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(GlastrekkerEntity animatable) {
			return resource("textures/entities/" + animatable.texture() + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(GlastrekkerEntity animatable) {
			return resource("animations/sea_treader.animation.json");
		}

		@Override
		public void setCustomAnimations(GlastrekkerEntity animatable, long instanceId, AnimationState<GlastrekkerEntity> state) {
			// The base call applies the keyframe animation first; the rotations set below then
			// replace whatever the keyframes gave the body bone on those axes.
			super.setCustomAnimations(animatable, instanceId, state);
			// A null bone means the geometry has no bone named "body", and in that case the
			// rotation is skipped.
			GeoBone body = getAnimationProcessor().getBone("body");
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			if (body != null && data != null) {
				// Entity model data holds angles in degrees, while bones take radians; for example
				// a head pitch of 90 becomes 90 × π/180 ≈ 1.571.
				body.setRotX(data.headPitch() * ((float)Math.PI / 180F));
				body.setRotY(data.netHeadYaw() * ((float)Math.PI / 180F));
			}
		}
	}

	private static final class Renderer extends GeoEntityRenderer<GlastrekkerEntity> {
		private Renderer(EntityRendererProvider.Context context) {
			super(context, new Model());
			// The shadow disc has a radius of one block.
			shadowRadius = 1F;
		}

		@Override
		public RenderType getRenderType(
				GlastrekkerEntity animatable,
				ResourceLocation texture,
				MultiBufferSource buffer,
				float partialTick
		) {
			return RenderType.entityTranslucent(texture);
		}
	}

	/**
	 * The private constructor keeps this holder class from being instantiated.
	 */
	private GlastrekkerRenderers() {
	}
}
