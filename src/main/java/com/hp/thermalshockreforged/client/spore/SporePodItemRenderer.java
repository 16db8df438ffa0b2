/*
 * Draws the spore pod as an item through GeckoLib. The renderer hands a nested model to its
 * superclass, and that model resolves the same geo, texture and animation paths as the block
 * renderer, so a held pod and a placed pod look the same. Every draw uses the translucent render
 * type chosen here.
 */
package com.hp.thermalshockreforged.client.spore;

import com.hp.thermalshockreforged.entity.spore.block.SporePodItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renders the spore pod item, reusing the block's geo model, texture and animations.
 */
final class SporePodItemRenderer extends GeoItemRenderer<SporePodItem> {

	/**
	 * Package-private, so only classes in this package can create it, and each renderer gets its
	 * own Model.
	 */
	SporePodItemRenderer() {
		super(new Model());
	}

	@Override
	public RenderType getRenderType(SporePodItem animatable, ResourceLocation texture, MultiBufferSource bufferSource,
			float partialTick) {
		// Same translucent render type as the block.
		return RenderType.entityTranslucent(texture);
	}

	/**
	 * All three paths ignore the item argument, so every spore pod stack resolves to the same
	 * assets.
	 */
	private static final class Model extends GeoModel<SporePodItem> {
		@Override
		public ResourceLocation getModelResource(SporePodItem animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/spore_pod.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(SporePodItem animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/spore_pod.png");
		}

		@Override
		public ResourceLocation getAnimationResource(SporePodItem animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/spore_pod.animation.json");
		}
	}
}
