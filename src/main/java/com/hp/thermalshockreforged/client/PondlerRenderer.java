/*
 * Renders the pondler entity with GeckoLib using a fixed geometry and animation file. The texture
 * is picked per entity from its texture() name, and everything is drawn with a translucent render
 * type.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.PondlerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class PondlerRenderer extends GeoEntityRenderer<PondlerEntity> {
	public PondlerRenderer(EntityRendererProvider.Context context){
		super(context,new Model());
		// Radius of the ground shadow drawn under the pondler.
		shadowRadius=0.2F;
	}

	@Override
	public RenderType getRenderType(PondlerEntity animatable,ResourceLocation texture,MultiBufferSource bufferSource,float partialTick){
		// Translucent type lets alpha in the texture blend instead of rendering opaque.
		return RenderType.entityTranslucent(texture);
	}

	/**
	 * Supplies GeckoLib with the resource locations loaded for each pondler.
	 */
	private static final class Model extends GeoModel<PondlerEntity> {
		@Override
		public ResourceLocation getModelResource(PondlerEntity pondler){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","geo/pondler.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(PondlerEntity pondler){
			// texture() gives only the file name, so each variant needs a matching PNG in
			// textures/entities.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/"+pondler.texture()+".png");
		}

		@Override
		public ResourceLocation getAnimationResource(PondlerEntity animatable){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","animations/pondler.animation.json");
		}
	}
}
