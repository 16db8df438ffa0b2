/*
 * Registers the client-side renderer and menu screens for the portrait character entity. The
 * renderer draws a GeckoLib model whose geometry and animation files are fixed, while its texture
 * path is built per entity from texture(). After the model's animations run, the head bone is
 * turned to the entity's look angles. Both menu variants from PortraitContent.menu, for false and
 * for true, open the same PortraitScreen.
 */
package com.hp.thermalshockreforged.client.npc.portrait;

import com.hp.thermalshockreforged.content.npc.portrait.PortraitCharacterEntity;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitContent;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class PortraitClient {
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		// The constructor reference acts as the renderer provider, called with the renderer
		// context when renderers are built.
		event.registerEntityRenderer(PortraitContent.PORTRAIT.get(), Renderer::new);
	}

	public static void screens(RegisterMenuScreensEvent event) {
		// Both variants share one screen class; the screen itself branches on its menu's ibex
		// flag.
		event.register(PortraitContent.menu(false), PortraitScreen::new);
		event.register(PortraitContent.menu(true), PortraitScreen::new);
	}

	private static final class Renderer extends GeoEntityRenderer<PortraitCharacterEntity> {
		Renderer(EntityRendererProvider.Context context) {
			super(context, new Model());
			// A zero radius draws no ground shadow, and scale 1 keeps the model at its authored
			// size.
			this.shadowRadius = 0F;
			this.withScale(1F);
		}

		@Override
		public RenderType getRenderType(PortraitCharacterEntity entity, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
			// Translucent blending lets partly transparent texels in the texture show through
			// instead of being cut out.
			return RenderType.entityTranslucent(texture);
		}
	}

	private static final class Model extends GeoModel<PortraitCharacterEntity> {
		@Override
		public ResourceLocation getModelResource(PortraitCharacterEntity animatable) {
			return PortraitClient.id("geo/portrait_entity.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(PortraitCharacterEntity animatable) {
			return PortraitClient.id("animations/portrait_entity.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(PortraitCharacterEntity animatable) {
			// For example, a texture() of "x" resolves to
			// thermal_shock_reforged:textures/entities/x.png; the value must be a valid resource
			// path, or building the location throws.
			return PortraitClient.id("textures/entities/" + animatable.texture() + ".png");
		}

		@Override
		public void setCustomAnimations(PortraitCharacterEntity animatable, long instanceId, AnimationState<PortraitCharacterEntity> animationState) {
			super.setCustomAnimations(animatable, instanceId, animationState);
			// Turn the head bone to follow the entity's look direction
			var head = this.getAnimationProcessor().getBone("head");
			var model = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Without a bone named "head" or without entity model data, the head keeps whatever
			// pose the animation gave it.
			if (head != null && model != null) {
				// Pitch and yaw arrive in degrees but bone rotations take radians, so 90 degrees
				// becomes about 1.571.
				head.setRotX(model.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(model.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}

	private static ResourceLocation id(String path) {
		// Every model, animation and texture lookup here resolves in the mod's own namespace.
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}
}
