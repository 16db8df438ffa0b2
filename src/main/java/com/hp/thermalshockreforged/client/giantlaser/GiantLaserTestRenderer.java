/*
 * Draws the giant laser test entity with GeckoLib at three times model size, with no ground
 * shadow, in two passes: a translucent base pass using a texture chosen by the entity, then a glow
 * layer that redraws the same baked model with a fixed emissive texture. The static register
 * method plugs the constructor into NeoForge's renderer registration event, and the nested Model
 * supplies the geometry, animation and texture locations the renderer loads.
 */
package com.hp.thermalshockreforged.client.giantlaser;

import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestContent;
import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class GiantLaserTestRenderer extends GeoEntityRenderer<GiantLaserTestEntity> {
	public GiantLaserTestRenderer(EntityRendererProvider.Context context) {
		super(context, new Model());
		// A zero radius turns off the dark shadow disc under the entity.
		shadowRadius = 0F;
		// Scales the whole rendered model uniformly by three, so geometry authored one block wide
		// appears three blocks wide.
		withScale(3F);
		// Render layers run after the main model pass, so the glow is drawn over the base texture.
		addRenderLayer(new Glow(this));
	}

	/**
	 * The entity type must already be registered, because GIANT_LASER.get() is read while this
	 * event runs.
	 */
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(GiantLaserTestContent.GIANT_LASER.get(), GiantLaserTestRenderer::new);
	}

	@Override
	public RenderType getRenderType(
			GiantLaserTestEntity animatable,
			ResourceLocation texture,
			MultiBufferSource buffer,
			float partialTick
	) {
		// Translucent rendering lets alpha in the texture blend instead of being cut to fully on
		// or off.
		return RenderType.entityTranslucent(texture);
	}

	private static final class Model extends GeoModel<GiantLaserTestEntity> {
		@Override
		public ResourceLocation getModelResource(GiantLaserTestEntity animatable) {
			return GiantLaserTestContent.id("geo/giantbeacon.geo.json");
		}

		@Override
		public ResourceLocation getAnimationResource(GiantLaserTestEntity animatable) {
			return GiantLaserTestContent.id("animations/giantbeacon.animation.json");
		}

		@Override
		public ResourceLocation getTextureResource(GiantLaserTestEntity animatable) {
			// The texture comes from the entity, so one model can show different skins; for
			// example texture() returning "a" resolves to textures/entities/a.png.
			return GiantLaserTestContent.id("textures/entities/" + animatable.texture() + ".png");
		}
	}

	private static final class Glow extends GeoRenderLayer<GiantLaserTestEntity> {
		private Glow(GiantLaserTestRenderer renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack, GiantLaserTestEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
			// The eyes render type draws at full brightness whatever the world light is, and it
			// always uses this fixed texture rather than the entity's own.
			RenderType glow = RenderType.eyes(GiantLaserTestContent.id("textures/entities/giantbeacon.png"));
			// NO_OVERLAY keeps the hurt tint off the glow, and -1 packs every ARGB channel at full
			// value, so the texture is not recoloured.
			getRenderer().reRender(
					bakedModel,
					poseStack,
					bufferSource,
					animatable,
					glow,
					bufferSource.getBuffer(glow),
					partialTick,
					packedLight,
					OverlayTexture.NO_OVERLAY,
					-1
			);
		}
	}
}
