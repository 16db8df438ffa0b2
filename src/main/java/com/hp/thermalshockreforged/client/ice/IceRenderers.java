/*
 * Registers renderers for the ice entity types. Four GeckoLib mobs share one configurable
 * Renderer, a bullet is drawn as a thrown item, and a combo entity has no visuals. Each Renderer
 * is given a model id, the bone that follows look angles (or null for none), a scale, a shadow
 * radius and an optional glow texture. The model id names both the geometry and animation files,
 * while the base texture comes from the entity itself. When a glow texture is given, a Glow layer
 * draws the baked model a second time with that texture on top of the base pass.
 */
package com.hp.thermalshockreforged.client.ice;

import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class IceRenderers {
	private IceRenderers() {}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// The arguments are model id, look-tracking bone, scale, shadow radius and glow texture; a
		// scale of 1.1F draws the soldier 10% larger than its geometry.
		event.registerEntityRenderer(IceContent.FROSTILYTE_SOLDIER.get(), context -> new Renderer(
				context,
				"frostilyte_soldier_rubicon",
				"head",
				1.1F,
				0.5F,
				null));
		event.registerEntityRenderer(IceContent.FROSTILYTE_CRYOMANCER.get(), context -> new Renderer(
				context,
				"frostilyte_staff",
				"head",
				1.0F,
				0.5F,
				"cryomancerglow"));
		// The drone turns its "body" bone instead of a head bone to follow look angles.
		event.registerEntityRenderer(IceContent.ICIDRONE.get(), context -> new Renderer(
				context,
				"icidrone_rubicon",
				"body",
				1.0F,
				0.5F,
				null));
		// With a null bone the model is never rotated toward look angles, and the shadow radius of
		// 1.0 is twice that of the other three mobs.
		event.registerEntityRenderer(IceContent.ICIDROZERK.get(), context -> new Renderer(
				context,
				"novazerk",
				null, 1.0F,
				1.0F,
				"novazerk_glow"));
		// The bullet is drawn as a camera-facing item sprite instead of a GeckoLib model.
		event.registerEntityRenderer(IceContent.ICE_BULLET.get(), ThrownItemRenderer::new);
		// NoopRenderer leaves combo entities invisible.
		event.registerEntityRenderer(IceContent.SOLDIER_COMBO.get(), NoopRenderer::new);
	}

	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Model extends GeoModel<IceCreatureEntity> {
		private final String id;
		/**
		 * The name of the bone rotated to follow look angles; when null, the rotation step is
		 * skipped entirely.
		 */
		private final String bone;

		private Model(String id, String bone) {
			this.id = id;
			this.bone = bone;
		}

		@Override
		public ResourceLocation getModelResource(IceCreatureEntity animatable) {
			return resource("geo/" + this.id + ".geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(IceCreatureEntity animatable) {
			return resource("animations/" + this.id + ".animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(IceCreatureEntity animatable) {
			// Only the texture depends on the entity, so entities that share a model id can still
			// look different.
			return resource("textures/entities/" + animatable.texture() + ".png");
		}

		@Override
		public void setCustomAnimations(
				IceCreatureEntity animatable,
				long instanceId,
				AnimationState<IceCreatureEntity> state) {
			super.setCustomAnimations(animatable, instanceId, state);
			if (this.bone == null) {
				return;
			}
			// The lookup returns null if the geometry has no bone with this name, and the check
			// below guards against it.
			GeoBone bone = this.getAnimationProcessor().getBone(this.bone);
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			if (bone != null && data != null) {
				// Pitch and yaw are converted from degrees to radians, so a yaw of 90 becomes
				// about 1.571.
				bone.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
				bone.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}

	private static final class Renderer
			extends GeoEntityRenderer<IceCreatureEntity> {
		private Renderer(
				EntityRendererProvider.Context context,
				String id,
				String bone,
				float scale,
				float shadow,
				String glow) {
			// Each renderer builds its own Model from the id and bone it was given.
			super(context, new Model(id, bone));
			this.withScale(scale);
			this.shadowRadius = shadow;
			// A Glow layer is added only when a glow name is passed, which here means the
			// cryomancer and the icidrozerk.
			if (glow != null) {
				this.addRenderLayer(new Glow(this, glow));
			}
		}

		@Override
		public RenderType getRenderType(
				IceCreatureEntity animatable,
				ResourceLocation texture,
				MultiBufferSource buffers,
				float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class Glow extends GeoRenderLayer<IceCreatureEntity> {
		/**
		 * The full texture id is built once in the constructor, so no path string is rebuilt on
		 * each frame.
		 */
		private final ResourceLocation texture;

		private Glow(GeoRenderer<IceCreatureEntity> renderer, String texture) {
			super(renderer);
			this.texture = resource("textures/entities/" + texture + ".png");
		}

		@Override
		public void render(
				PoseStack poseStack,
				IceCreatureEntity animatable,
				BakedGeoModel model,
				RenderType renderType,
				MultiBufferSource buffers,
				VertexConsumer buffer,
				float partialTick,
				int packedLight,
				int packedOverlay) {
			// The eyes render type draws the glow texture at full brightness whatever the world
			// light level.
			RenderType glow = RenderType.eyes(this.texture);
			// The same baked model and pose are drawn again into the glow buffer. NO_OVERLAY keeps
			// the hurt and death tint off the glow, and the opaque white colour leaves the texture
			// colours as they are.
			this.getRenderer().reRender(
					model,
					poseStack,
					buffers,
					animatable,
					glow,
					buffers.getBuffer(glow),
					partialTick,
					packedLight,
					OverlayTexture.NO_OVERLAY,
					0xffffffff);
		}
	}
}
