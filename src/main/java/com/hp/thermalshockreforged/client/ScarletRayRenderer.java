/*
 * Draws the Scarlet Ray entity with GeckoLib at 1.25 times model size, using a translucent base
 * pass whose texture name comes from the entity. A render layer then draws the same baked model
 * again with one fixed glow texture, using the eyes render type. That type is drawn without the
 * world's lighting, so the glow texture stays bright whatever the light level around the ray.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.entity.ScarletRayEntity;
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

public final class ScarletRayRenderer extends GeoEntityRenderer<ScarletRayEntity> {
    public ScarletRayRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = .4F;
        // Scales the rendered model by 1.25 in both width and height.
        withScale(1.25F);
        // The layer is handed the same baked model and pose stack as the main pass, so the glow
        // lines up with the body.
        addRenderLayer(new Glow(this));
    }

    @Override
    public RenderType getRenderType(ScarletRayEntity entity, ResourceLocation texture, MultiBufferSource buffers,
            float tick) {
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<ScarletRayEntity> {
        @Override
        public ResourceLocation getModelResource(ScarletRayEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/scarlet_ray.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(ScarletRayEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(ScarletRayEntity entity) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "animations/scarlet_ray.animation.json");
        }
    }

    private static final class Glow extends GeoRenderLayer<ScarletRayEntity> {
        /**
         * Fixed texture shared by every Scarlet Ray, whatever its own texture() returns.
         */
        private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged", "textures/entities/scarletrayglow.png");

        private Glow(ScarletRayRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, ScarletRayEntity entity, BakedGeoModel model, RenderType staleType,
                MultiBufferSource buffers, VertexConsumer staleBuffer, float tick, int light, int overlay) {
            // The render type and buffer passed in belong to the base pass, so a new eyes type and
            // a matching buffer are fetched here instead.
            RenderType type = RenderType.eyes(TEXTURE);
            // Redraws the model with no damage overlay and an opaque white ARGB colour, so the
            // glow texture's own colours are not tinted.
            getRenderer().reRender(model, pose, buffers, entity, type, buffers.getBuffer(type), tick, light,
                    OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
