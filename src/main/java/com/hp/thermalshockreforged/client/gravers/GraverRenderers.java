/*
 * Registers renderers for the graver family of entities, where five entity types share one generic
 * GeckoLib renderer configured by a model base name, a shadow radius and an optional glow texture,
 * and the STRIKE type gets NoopRenderer so nothing is drawn for it. The generic Model derives both
 * the geometry and the animation path from that one base name, takes the texture from the entity,
 * and turns the "head" bone to follow the look direction. When a glow name is given, the Glow
 * layer redraws the baked model at full brightness with that texture after the base translucent
 * pass.
 */
package com.hp.thermalshockreforged.client.gravers;

import com.hp.thermalshockreforged.entity.gravers.GraverContent;
import com.hp.thermalshockreforged.entity.gravers.GraverFamilyEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class GraverRenderers {
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// Arguments are the base name for the geometry and animation files, the shadow radius, and
		// an optional glow texture base name.
		event.registerEntityRenderer(GraverContent.GRAVER.get(), c -> new Renderer<>(c, "chorpse", 0.5F));
		// The fourth argument adds a glow layer, for which this entity draws neon_lime_graver.png
		// over its base texture.
		event.registerEntityRenderer(GraverContent.NEON.get(), c -> new Renderer<>(c, "lime_graver", 0.5F, "neon_lime_graver"));
		event.registerEntityRenderer(GraverContent.ASSIMILATOR.get(), c -> new Renderer<>(c, "infected_snobol", 0.5F));
		event.registerEntityRenderer(GraverContent.ASSIMILATED.get(), c -> new Renderer<>(c, "infected_graver", 0.5F));
		event.registerEntityRenderer(GraverContent.RAZORAPTOR.get(), c -> new Renderer<>(c, "infected_razorwing", 0.7F, "razoraptroglow"));
		// NoopRenderer draws nothing, so this entity is invisible on the client.
		event.registerEntityRenderer(GraverContent.STRIKE.get(), NoopRenderer::new);
	}

	private static final class Model<T extends GraverFamilyEntity> extends GeoModel<T> {
		/**
		 * One name feeds both the geometry and the animation path, so the two files must share a
		 * base name.
		 */
		private final String name;

		private Model(String name) {
			this.name = name;
		}

		@Override
		public ResourceLocation getModelResource(T animatable) {
			// For example the name "chorpse" gives geo/chorpse.geo.json here and
			// animations/chorpse.animation.json below.
			return GraverContent.id("geo/" + name + ".geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(T animatable) {
			return GraverContent.id("animations/" + name + ".animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(T animatable) {
			return GraverContent.id("textures/entities/" + animatable.texture() + ".png");
		}

		@Override
		public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
			// Keyframes are applied first, and the head rotation set below overrides them on the X
			// and Y axes.
			super.setCustomAnimations(animatable, instanceId, animationState);
			GeoBone head = getAnimationProcessor().getBone("head");
			EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// The rotation is skipped when the model has no "head" bone or no entity model data is
			// attached.
			if (head != null && data != null) {
				// Converts degrees to radians; a net head yaw of 45 becomes about 0.785.
				head.setRotX(data.headPitch() * ((float) Math.PI / 180F));
				head.setRotY(data.netHeadYaw() * ((float) Math.PI / 180F));
			}
		}
	}

	private static final class Renderer<T extends GraverFamilyEntity> extends GeoEntityRenderer<T> {
		/**
		 * The glow is a varargs parameter, so passing no name adds no layer and only the first
		 * name is used if several are passed.
		 */
		private Renderer(EntityRendererProvider.Context context, String model, float shadow, String... glow) {
			super(context, new Model<>(model));
			shadowRadius = shadow;
			// An empty array leaves the renderer with only its base translucent pass.
			if (glow.length > 0) addRenderLayer(new Glow<>(this, glow[0]));
		}

		@Override
		public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class Glow<T extends GraverFamilyEntity> extends GeoRenderLayer<T> {
		/**
		 * The glow texture location is resolved once when the layer is built, not on every frame.
		 */
		private final ResourceLocation texture;

		private Glow(Renderer<T> renderer, String texture) {
			super(renderer);
			this.texture = GraverContent.id("textures/entities/" + texture + ".png");
		}

		@Override
		public void render(PoseStack stack, T animatable, BakedGeoModel model, RenderType type, MultiBufferSource source, VertexConsumer buffer, float partialTick, int light, int overlay) {
			// The eyes render type ignores world light, so the glow texture shows at full
			// brightness even in darkness.
			RenderType glow = RenderType.eyes(texture);
			// Redraws the same baked model and pose, with no hurt tint and with every ARGB colour
			// channel at full value through -1.
			getRenderer().reRender(
					model,
					stack,
					source,
					animatable,
					glow,
					source.getBuffer(glow),
					partialTick,
					light,
					OverlayTexture.NO_OVERLAY,
					-1
			);
		}
	}

	/**
	 * The private constructor keeps this holder class from being instantiated.
	 */
	private GraverRenderers() {
	}
}
