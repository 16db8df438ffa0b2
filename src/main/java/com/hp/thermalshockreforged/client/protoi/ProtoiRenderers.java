/*
 * Registers renderers for the protoi entity family and the magnetite bullet, then calls
 * LegacyMonsterRenderers.register within the same event. Gamma, delta and sunbeam share one
 * GeckoLib Renderer built from an id string, a scale and a shadow radius. That id names the geo
 * and animation files, and the value "protoi_sunbeam" also adds the SunbeamGlow layer. Textures
 * come from each entity's texture(). instanceof checks on the entity decide head tracking,
 * translucency and death rotation. Epsilon has its own renderer, attack and volley helper entities
 * use NoopRenderer, and the bullets use ThrownItemRenderer.
 */
package com.hp.thermalshockreforged.client.protoi;

import com.hp.thermalshockreforged.client.legacy.LegacyMonsterRenderers;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.protoi.ProtoiContent;
import com.hp.thermalshockreforged.entity.protoi.ProtoiDeltaEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiEntityBase;
import com.hp.thermalshockreforged.entity.protoi.ProtoiGammaEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiSunbeamEntity;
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
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ProtoiRenderers {
	private ProtoiRenderers() {
	}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// The lambda's arguments are the asset id, the model scale and the shadow radius; gamma
		// keeps the model at scale 1.0 with a small 0.3 shadow.
		event.registerEntityRenderer(ProtoiContent.GAMMA.get(),
				context -> new Renderer(context, "protoi_gamma", 1.0F, 0.3F));
		event.registerEntityRenderer(ProtoiContent.DELTA.get(),
				context -> new Renderer(context, "protoi_delta", 1.0F, 0.8F));
		event.registerEntityRenderer(ProtoiContent.EPSILON.get(), ProtoiEpsilonRenderer::new);
		event.registerEntityRenderer(ProtoiContent.EPSILON_ATTACK.get(), NoopRenderer::new);
		event.registerEntityRenderer(ProtoiContent.DELTA_VOLLEY.get(), NoopRenderer::new);
		event.registerEntityRenderer(ProtoiContent.SUNBEAM_ATTACK.get(), NoopRenderer::new);
		// This id must be exactly "protoi_sunbeam" for the Renderer constructor to add the glow
		// layer.
		event.registerEntityRenderer(ProtoiContent.SUNBEAM.get(),
				context -> new Renderer(context, "protoi_sunbeam", 1.0F, 1.0F));
		event.registerEntityRenderer(ProtoiContent.SUNBEAM_BULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(MagnetiteContent.BULLET.get(), ThrownItemRenderer::new);
		// The legacy renderers are registered last, inside the same event call.
		LegacyMonsterRenderers.register(event);
	}

	/**
	 * Each Renderer builds its own Model, so the id stays fixed for every entity that renderer
	 * draws.
	 */
	private static final class Model extends GeoModel<ProtoiEntityBase> {
		private final String id;

		private Model(String id) {
			this.id = id;
		}

		@Override
		public ResourceLocation getModelResource(ProtoiEntityBase entity) {
			// Example: id "protoi_delta" gives geo/protoi_delta.geo.json here and
			// animations/protoi_delta.animation.json below.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
					"geo/" + id + ".geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(ProtoiEntityBase entity) {
			// The texture depends on the entity, not on id, so one model file can show different
			// skins.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
					"textures/entities/" + entity.texture() + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(ProtoiEntityBase entity) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
					"animations/" + id + ".animation.json");
		}

		@Override
		public void setCustomAnimations(ProtoiEntityBase entity, long instanceId,
				AnimationState<ProtoiEntityBase> state) {
			super.setCustomAnimations(entity, instanceId, state);
			// Only delta and sunbeam track the look direction; gamma keeps the pose its animation
			// gives. A model without a "head" bone or data without model info skips the turn.
			if (entity instanceof ProtoiDeltaEntity || entity instanceof ProtoiSunbeamEntity) {
				GeoBone head = getAnimationProcessor().getBone("head");
				EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
				if (head != null && data != null) {
					// Pitch and yaw arrive in degrees and are converted to radians: 30° becomes
					// about 0.524.
					head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
					head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
				}
			}
		}
	}

	private static final class Renderer extends GeoEntityRenderer<ProtoiEntityBase> {
		private Renderer(EntityRendererProvider.Context context, String id, float scale, float shadow) {
			super(context, new Model(id));
			withScale(scale);
			shadowRadius = shadow;
			// The check compares the string, so a different sunbeam id would register without the
			// glow layer.
			if (id.equals("protoi_sunbeam")) addRenderLayer(new SunbeamGlow(this));
		}

		@Override
		public RenderType getRenderType(ProtoiEntityBase entity, ResourceLocation texture,
				MultiBufferSource buffers, float partialTick) {
			// The three types registered with this class all draw translucent. Any other
			// ProtoiEntityBase subclass would fall back to GeckoLib's default render type.
			if (entity instanceof ProtoiGammaEntity || entity instanceof ProtoiDeltaEntity || entity instanceof ProtoiSunbeamEntity)
				return RenderType.entityTranslucent(texture);
			return super.getRenderType(entity, texture, buffers, partialTick);
		}

		@Override
		protected float getDeathMaxRotation(ProtoiEntityBase entity) {
			// Zero stops the sunbeam from tipping over while dying; gamma and delta keep
			// GeckoLib's default death rotation.
			return entity instanceof ProtoiSunbeamEntity ? 0.0F : super.getDeathMaxRotation(entity);
		}
	}

	private static final class SunbeamGlow extends GeoRenderLayer<ProtoiEntityBase> {
		/**
		 * The glow texture location is built once and shared by every sunbeam layer.
		 */
		private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
				"thermal_shock_reforged", "textures/entities/sunbeam_glow.png");

		private SunbeamGlow(Renderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack pose, ProtoiEntityBase entity, BakedGeoModel model,
				RenderType type, MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
				int light, int overlay) {
			// The eyes type ignores world light, so the glow stays at full brightness in the dark.
			RenderType glow = RenderType.eyes(TEXTURE);
			// Redraws the same baked model with the glow type. NO_OVERLAY keeps the damage flash
			// off, and opaque white leaves the texture's colours as they are.
			getRenderer().reRender(model, pose, buffers, entity, glow,
					buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
