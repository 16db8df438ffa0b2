/*
 * Renders the crystal koi entity with GeckoLib using a fixed geometry and animation file. The
 * texture is picked per entity from its texture() name, and the whole model is drawn with a
 * translucent render type.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.CrystalKoiEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class CrystalKoiRenderer extends GeoEntityRenderer<CrystalKoiEntity> {
	public CrystalKoiRenderer(EntityRendererProvider.Context context){
		super(context,new Model());
		// Radius of the ground shadow drawn under the entity.
		shadowRadius=0.2F;
	}

	@Override
	public RenderType getRenderType(CrystalKoiEntity entity,ResourceLocation texture,MultiBufferSource buffers,float partialTicks){
		// Translucent type lets alpha in the texture blend instead of being cut out or drawn
		// opaque.
		return RenderType.entityTranslucent(texture);
	}

	/**
	 * Supplies GeckoLib with the resource locations it loads for every koi instance.
	 */
	private static final class Model extends GeoModel<CrystalKoiEntity> {
		@Override
		public ResourceLocation getModelResource(CrystalKoiEntity entity){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","geo/crystal_koi.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(CrystalKoiEntity entity){
			// texture() supplies only the bare file name; the folder and ".png" are added here, so
			// a new variant just needs a matching file in textures/entities.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/"+entity.texture()+".png");
		}

		@Override
		public ResourceLocation getAnimationResource(CrystalKoiEntity entity){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","animations/crystal_koi.animation.json");
		}
	}
}
