/*
 * Renders the galvanite entity with GeckoLib at unit scale with a glow layer. After the file
 * animations run, the model turns its "head" bone to match where the entity is looking. The glow
 * layer then redraws the posed model with an emissive texture, lit by the entity's own light
 * value.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.GalvaniteEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class GalvaniteRenderer extends GeoEntityRenderer<GalvaniteEntity> {
	public GalvaniteRenderer(EntityRendererProvider.Context context){
		super(context,new Model());
		shadowRadius=0.5F;
		// Scale 1.0 keeps the model at the size authored in the geo file.
		withScale(1.0F);
		addRenderLayer(new Glow(this));
	}

	/**
	 * Builds a location in this mod's namespace. It is shared by the model and the glow layer's
	 * static texture.
	 */
	private static ResourceLocation resource(String path){
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",path);
	}

	@Override
	public RenderType getRenderType(GalvaniteEntity entity,ResourceLocation texture,MultiBufferSource buffers,float partialTick){
		// Translucent type lets texture alpha blend rather than render opaque.
		return RenderType.entityTranslucent(texture);
	}

	private static final class Model extends GeoModel<GalvaniteEntity> {
		@Override
		public ResourceLocation getModelResource(GalvaniteEntity entity){
			return resource("geo/galvanite.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(GalvaniteEntity entity){
			return resource("animations/galvanite.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(GalvaniteEntity entity){
			// texture() gives the bare file name; folder and ".png" are added here.
			return resource("textures/entities/"+entity.texture()+".png");
		}

		@Override
		public void setCustomAnimations(GalvaniteEntity animatable,long instanceId,AnimationState<GalvaniteEntity> animationState){
			// The base call applies the file animations first, so the head rotation set below
			// overrides whatever the animation gave that bone.
			super.setCustomAnimations(animatable,instanceId,animationState);
			GeoBone head=getAnimationProcessor().getBone("head");
			EntityModelData model=animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Skips head tracking when the model has no bone named "head" or no entity model data
			// was supplied for this frame.
			if(head==null||model==null)return;
			// Pitch and yaw arrive in degrees and bones take radians, so a 90-degree net yaw
			// becomes about 1.571.
			head.setRotX(model.headPitch()*Mth.DEG_TO_RAD);
			head.setRotY(model.netHeadYaw()*Mth.DEG_TO_RAD);
		}
	}

	private static final class Glow extends GeoRenderLayer<GalvaniteEntity> {
		/**
		 * Static, so the location is built once and reused for every galvanite.
		 */
		private static final ResourceLocation TEXTURE=resource("textures/entities/galvaniteglow.png");

		private Glow(GalvaniteRenderer renderer){
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack,GalvaniteEntity entity,BakedGeoModel bakedModel,RenderType renderType,MultiBufferSource bufferSource,VertexConsumer buffer,float partialTick,int packedLight,int packedOverlay){
			var eyes=RenderType.eyes(TEXTURE);
			// Unlike the forecast glow, this passes the entity's own packedLight, so the glow
			// still darkens with surrounding light. It uses no hurt overlay and an opaque white
			// tint.
			getRenderer().reRender(bakedModel,poseStack,bufferSource,entity,eyes,bufferSource.getBuffer(eyes),partialTick,packedLight,OverlayTexture.NO_OVERLAY,0xFFFFFFFF);
		}
	}
}
