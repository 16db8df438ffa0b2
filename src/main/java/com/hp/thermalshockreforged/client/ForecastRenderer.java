/*
 * Renders the forecast entity with GeckoLib in two passes. A translucent pass draws the per-entity
 * texture. A glow layer, added once in the constructor, then redraws the same baked model with a
 * separate glow texture on top.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.ForecastEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ForecastRenderer extends GeoEntityRenderer<ForecastEntity> {
	public ForecastRenderer(EntityRendererProvider.Context context){
		super(context,new Model());
		shadowRadius=0.2F;
		// Without this layer the forecast renders with its base texture only.
		addRenderLayer(new Glow(this));
	}

	@Override
	public RenderType getRenderType(ForecastEntity animatable,ResourceLocation texture,MultiBufferSource bufferSource,float partialTick){
		// Translucent type lets texture alpha blend rather than render opaque.
		return RenderType.entityTranslucent(texture);
	}

	private static final class Model extends GeoModel<ForecastEntity> {
		@Override
		public ResourceLocation getModelResource(ForecastEntity forecastEntity){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","geo/forecast.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(ForecastEntity forecastEntity){
			// The entity's texture() names the file without folder or extension; both are added
			// here.
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/"+forecastEntity.texture()+".png");
		}

		@Override
		public ResourceLocation getAnimationResource(ForecastEntity animatable){
			return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","animations/forecast.animation.json");
		}
	}

	/**
	 * Second pass that re-renders the already posed model, so the glow follows the same animation
	 * frame as the base pass.
	 */
	private static final class Glow extends GeoRenderLayer<ForecastEntity> {
		private static final ResourceLocation TEXTURE=ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged","textures/entities/forecast_glow.png");

		private Glow(ForecastRenderer renderer){
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack,ForecastEntity animatable,BakedGeoModel bakedModel,RenderType renderType,MultiBufferSource bufferSource,VertexConsumer buffer,float partialTick,int packedLight,int packedOverlay){
			// RenderType.eyes is the type Minecraft uses for spider and enderman eyes, drawing the
			// glow texture over the base model.
			var eyes=RenderType.eyes(TEXTURE);
			// Passes a fixed packed-light constant rather than the incoming packedLight, so the
			// glow's brightness does not follow the light at the entity's position. It also passes
			// no hurt overlay and an opaque white tint.
			getRenderer().reRender(bakedModel,poseStack,bufferSource,animatable,eyes,bufferSource.getBuffer(eyes),partialTick,15728640,OverlayTexture.NO_OVERLAY,0xFFFFFFFF);
		}
	}
}
