/*
 * Draws the spore pod block entity with GeckoLib. The renderer passes a nested model to its
 * superclass, which asks that model for the geo, texture and animation locations and applies the
 * translucent render type chosen here. The paths match the item renderer's paths, so the block and
 * its item stay visually identical.
 */
package com.hp.thermalshockreforged.client.spore;

import com.hp.thermalshockreforged.entity.spore.block.SporePodBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Renders the {@link SporePodBlockEntity} as a GeckoLib geo model with its animations.
 */
final class SporePodRenderer extends GeoBlockRenderer<SporePodBlockEntity> {

	/**
	 * Built by the block-entity factory in SporeRenderers, which drops the provider context
	 * because this constructor takes none.
	 */
	SporePodRenderer() {
		super(new Model());
	}

	@Override
	public RenderType getRenderType(SporePodBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
			float partialTick) {
		// Translucent so the model's half-transparent parts blend correctly.
		return RenderType.entityTranslucent(texture);
	}

	/**
	 * Every path is fixed and ignores the block entity, so all pods share one model, texture and
	 * animation file.
	 */
	private static final class Model extends GeoModel<SporePodBlockEntity> {
		@Override
		public ResourceLocation getModelResource(SporePodBlockEntity animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/spore_pod.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(SporePodBlockEntity animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/spore_pod.png");
		}

		@Override
		public ResourceLocation getAnimationResource(SporePodBlockEntity animatable) {
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/spore_pod.animation.json");
		}
	}
}
