/*
 * Registers GeckoLib renderers for four hunter mob types when the renderer-registration event
 * fires. Each type gets the shared Renderer paired with a Model, which is set up with a geometry
 * name, a per-entity texture function and a head-tracking flag. The geometry and animation paths
 * come from the fixed name, but the texture path is worked out for each entity on every call, so
 * one model can show different textures. The three razorwing types share "razorwing" geometry and
 * keep a static head, while the frostilyte turns its head bone to follow the entity's look angles.
 */
package com.hp.thermalshockreforged.client.hunters;

import com.hp.thermalshockreforged.entity.hunters.FrostilyteEntity;
import com.hp.thermalshockreforged.entity.hunters.HuntersContent;
import com.hp.thermalshockreforged.entity.hunters.RazorwingEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class HuntersRenderers {
	private HuntersRenderers() {}

	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		// Each lambda runs once per renderer context and builds its own Model, so no Model
		// instance is shared between entity types, even the three that use the same "razorwing"
		// files.
		event.registerEntityRenderer(HuntersContent.FROSTILYTE.get(), context -> new Renderer<>(
				context,
				new Model<>("frostilyte_rubicon", FrostilyteEntity::texture, true)));
		event.registerEntityRenderer(HuntersContent.RAZORWING.get(), context -> new Renderer<>(
				context,
				new Model<>("razorwing", RazorwingEntity::texture, false)));
		event.registerEntityRenderer(HuntersContent.RUBY_ARMOURED_RAZORWING.get(), context -> new Renderer<>(
				context,
				new Model<>("razorwing", RazorwingEntity::texture, false)));
		event.registerEntityRenderer(HuntersContent.BLOOD_ARMOURED_RAZORWING.get(), context -> new Renderer<>(
				context,
				new Model<>("razorwing", RazorwingEntity::texture, false)));
	}

	/**
	 * The namespace is fixed, so a model name of "razorwing" gives the id
	 * thermal_shock_reforged:geo/razorwing.geo.json.
	 */
	private static ResourceLocation resource(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	private static final class Model<T extends Mob & GeoEntity> extends GeoModel<T> {
		private final String model;
		/**
		 * This is applied to the entity on each texture lookup, so the texture can change while
		 * the entity is alive.
		 */
		private final Function<T, String> texture;
		/**
		 * When true, the "head" bone is turned to match the entity's look angles after the normal
		 * animations run.
		 */
		private final boolean head;

		private Model(String model, Function<T, String> texture, boolean head) {
			this.model = model;
			this.texture = texture;
			this.head = head;
		}

		@Override
		public ResourceLocation getModelResource(T object) {
			return resource("geo/" + this.model + ".geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(T object) {
			// If the function returns "razorwing" for an entity, the result is
			// textures/entities/razorwing.png in the mod namespace.
			return resource("textures/entities/" + this.texture.apply(object) + ".png");
		}

		@Override
		public ResourceLocation getAnimationResource(T object) {
			return resource("animations/" + this.model + ".animation.json");
		}

		@Override
		public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
			// The parent's animation work runs first, and the head rotation below is set after it.
			super.setCustomAnimations(animatable, instanceId, state);
			if (!this.head) {
				return;
			}
			// This returns null when the geometry has no bone named "head", and the check below
			// skips rotation in that case.
			GeoBone head = this.getAnimationProcessor().getBone("head");
			EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
			if (head != null && data != null) {
				// Look angles arrive in degrees and bones take radians, so a head pitch of 30
				// becomes about 0.524.
				head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}

	private static final class Renderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
		private Renderer(EntityRendererProvider.Context context, GeoModel<T> model) {
			super(context, model);
			// The entity's ground shadow gets a radius of half a block.
			this.shadowRadius = 0.5F;
			// A scale of 1 keeps the model at the size it has in its geometry file.
			this.withScale(1.0F);
		}

		@Override
		public RenderType getRenderType(
				T animatable,
				ResourceLocation texture,
				MultiBufferSource buffers,
				float partialTick) {
			// This uses the texture resolved by the model's getTextureResource, and it applies to
			// every entity drawn by this renderer.
			return RenderType.entityTranslucent(texture);
		}
	}
}
