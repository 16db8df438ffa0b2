/*
 * Draws the guardian pylon with GeckoLib in two passes. First the base model is drawn with a
 * translucent type and the texture named by the entity. Then the Glow layer draws the same baked
 * model again with a fixed glow texture. The pylon casts no shadow and does not tip over when it
 * dies. Its Model does not override setCustomAnimations, so only the animation file moves the
 * bones.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.GuardianPylonEntity;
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

public final class GuardianPylonRenderer extends GeoEntityRenderer<GuardianPylonEntity> {
    public GuardianPylonRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.0F;
        withScale(1.0F);
        // GeckoLib runs render layers after the base pass, so Glow reuses the pose and animation
        // already computed for that frame.
        addRenderLayer(new Glow(this));
    }

    @Override
    protected float getDeathMaxRotation(GuardianPylonEntity entity) {
        // Living-entity renderers tip a dying entity sideways by up to this many degrees.
        // Returning zero keeps the pylon upright.
        return 0.0F;
    }

    @Override
    public RenderType getRenderType(GuardianPylonEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static ResourceLocation resource(String path) {
        // Every path resolves under the thermal_shock_reforged namespace. Glow's static TEXTURE
        // field also relies on this method.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<GuardianPylonEntity> {
        @Override
        public ResourceLocation getModelResource(GuardianPylonEntity animatable) {
            return resource("geo/primary_pylon.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(GuardianPylonEntity animatable) {
            return resource("animations/primary_pylon.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(GuardianPylonEntity animatable) {
            // For example, a texture() of "abc" gives textures/entities/abc.png for the base pass
            // only.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Glow extends GeoRenderLayer<GuardianPylonEntity> {
        /**
         * This is built once when Glow loads. The glow texture does not follow the entity's
         * texture() name.
         */
        private static final ResourceLocation TEXTURE = resource("textures/entities/surge_pylon.png");

        private Glow(GuardianPylonRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, GuardianPylonEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // eyes is the full-bright type vanilla uses for glowing eyes, so this pass shows at
            // full brightness whatever the packedLight value.
            RenderType glowType = RenderType.eyes(TEXTURE);
            getRenderer().reRender(
                    bakedModel,
                    poseStack,
                    bufferSource,
                    animatable,
                    glowType,
                    bufferSource.getBuffer(glowType),
                    partialTick,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    0xFFFFFFFF
            );
        }
    }
}
