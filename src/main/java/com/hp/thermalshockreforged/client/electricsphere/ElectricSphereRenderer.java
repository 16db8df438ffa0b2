/*
 * Draws the electric sphere with GeckoLib in two passes, without a shadow. The base pass renders
 * the model translucently, with a texture name chosen by the entity. The `Glow` layer then redraws
 * the same posed baked model with a fixed glow texture under the eyes render type, so the glow
 * follows every animated bone of the base model.
 */
package com.hp.thermalshockreforged.client.electricsphere;

import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class ElectricSphereRenderer extends GeoEntityRenderer<ElectricSphereEntity> {
    public ElectricSphereRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // A zero radius means no ground shadow is drawn under the sphere.
        shadowRadius = 0.0F;
        // Registered layers run after the base model is rendered on each frame, so the glow lands
        // on top of the posed model.
        addRenderLayer(new Glow(this));
    }
    @Override
    public RenderType getRenderType(ElectricSphereEntity animatable, ResourceLocation texture,
        MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }
    private static final class Model extends GeoModel<ElectricSphereEntity> {
        @Override
        public ResourceLocation getModelResource(ElectricSphereEntity animatable) {
            return ElectricSphereContent.id("geo/electric_sphere.geo.json");
        }
        @Override
        public ResourceLocation getAnimationResource(ElectricSphereEntity animatable) {
            return ElectricSphereContent.id("animations/electric_sphere.animation.json");
        }
        @Override
        public ResourceLocation getTextureResource(ElectricSphereEntity animatable) {
            // The texture name is asked of the entity on each call, so the base pass can change
            // its look while the glow texture stays fixed.
            return ElectricSphereContent.id("textures/entities/" + animatable.texture() + ".png");
        }
    }
    private static final class Glow extends GeoRenderLayer<ElectricSphereEntity> {
        Glow(ElectricSphereRenderer renderer) {super(renderer);}
        @Override
        public void render(com.mojang.blaze3d.vertex.PoseStack poseStack, ElectricSphereEntity animatable,
            BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource,
            com.mojang.blaze3d.vertex.VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // The vanilla eyes render type ignores the scene's lighting, so the glow texture shows
            // at full brightness even in darkness.
            RenderType glow = RenderType.eyes(ElectricSphereContent.id("textures/entities/electric_sphere_glow.png"));
            // `reRender` draws the already-posed baked model again instead of rebuilding it.
            // `NO_OVERLAY` drops the hurt tint, and 0xFFFFFFFF sets every colour channel and alpha
            // to full, so the glow texture is drawn untinted.
            getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow,
                bufferSource.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
