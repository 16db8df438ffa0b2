/*
 * Draws the ripple entity with GeckoLib using the trojan geometry and animation files. The base
 * texture is named by the entity. A Glow layer then draws the same baked model again with a fixed
 * full-bright texture over the base. The base pass is translucent, and the Model has no
 * head-tracking step, so only the animation file moves the bones.
 */
package com.hp.thermalshockreforged.client.sanctum;

import com.hp.thermalshockreforged.entity.sanctum.RippleEntity;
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

public final class RippleRenderer extends GeoEntityRenderer<RippleEntity> {
    public RippleRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // A scale of 1.0 keeps the trojan model at the size it was authored.
        withScale(1.0F);
        // The layer is drawn after the base model each frame, so the glow lines up with the
        // animated pose.
        addRenderLayer(new Glow(this));
    }

    @Override
    public RenderType getRenderType(RippleEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    private static ResourceLocation resource(String path) {
        // This shared helper serves the nested Model and Glow's static TEXTURE field alike, with
        // the thermal_shock_reforged namespace.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<RippleEntity> {
        @Override
        public ResourceLocation getModelResource(RippleEntity animatable) {
            return resource("geo/trojan.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(RippleEntity animatable) {
            return resource("animations/trojan.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(RippleEntity animatable) {
            // For example, a texture() of "abc" gives textures/entities/abc.png for the base pass.
            // The glow pass keeps its own texture.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Glow extends GeoRenderLayer<RippleEntity> {
        /**
         * This is resolved once when Glow is first used, and it stays the same for every ripple
         * entity.
         */
        private static final ResourceLocation TEXTURE = resource("textures/entities/ripple_glow.png");

        private Glow(RippleRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, RippleEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // eyes draws the texture at full brightness, so the glow stays visible in darkness
            // whatever the packedLight value.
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
