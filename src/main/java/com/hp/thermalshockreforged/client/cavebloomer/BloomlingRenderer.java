/*
 * Renders both bloomling variants through GeckoLib, with one renderer instance per variant chosen
 * by the dandy flag at construction. That flag sets the scale to 0.8 for dandy or 1.0 otherwise,
 * and it attaches the Glow layer only to the non-dandy renderer. The nested Model reads
 * modelStem() and texture() from each entity to pick its geometry, animation and texture files,
 * and it aims the head bone along the entity's look. All locations resolve in the
 * thermal_shock_reforged namespace.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingEntity;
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

public final class BloomlingRenderer extends GeoEntityRenderer<BloomlingEntity> {
    /**
     * dandy is fixed per renderer instance, while getDeathMaxRotation asks the entity itself, so
     * the two decisions come from different sources.
     */
    public BloomlingRenderer(EntityRendererProvider.Context context, boolean dandy) {
        super(context, new Model());
        shadowRadius = 0.5F;
        withScale(dandy ? 0.8F : 1.0F);
        // Only the non-dandy renderer gets the glow pass.
        if (!dandy) addRenderLayer(new Glow(this));
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    public RenderType getRenderType(BloomlingEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(BloomlingEntity animatable) {
        // Dandy entities keep GeckoLib's default death tilt, and all others stay upright with a
        // rotation of zero.
        return animatable.dandy() ? super.getDeathMaxRotation(animatable) : 0.0F;
    }

    private static final class Model extends GeoModel<BloomlingEntity> {
        @Override
        public ResourceLocation getModelResource(BloomlingEntity animatable) {
            // The model and the animation share one stem, so a modelStem() of "stem" loads
            // geo/stem.geo.json and animations/stem.animation.json, and the two files must exist
            // as a pair.
            return resource("geo/" + animatable.modelStem() + ".geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(BloomlingEntity animatable) {
            return resource("animations/" + animatable.modelStem() + ".animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(BloomlingEntity animatable) {
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(BloomlingEntity animatable, long instanceId, AnimationState<BloomlingEntity> animationState) {
            // The animation is applied first so the look rotation below overrides the head pose
            // for this frame. A missing head bone or missing model data leaves the animated pose
            // unchanged.
            super.setCustomAnimations(animatable, instanceId, animationState);
            GeoBone head = this.getAnimationProcessor().getBone("head");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (head != null && data != null) {
                // Converts degrees to radians, so a net head yaw of 45° becomes about 0.785.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Glow extends GeoRenderLayer<BloomlingEntity> {
        private static final ResourceLocation TEXTURE = resource("textures/entities/budding_glow.png");

        private Glow(BloomlingRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, BloomlingEntity animatable, BakedGeoModel bakedModel,
                           RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                           float partialTick, int packedLight, int packedOverlay) {
            // The full-bright eyes render type keeps the glow texture visible at any light level.
            RenderType glow = RenderType.eyes(TEXTURE);
            // Draws a second pass of the same baked model with the glow texture, no overlay and
            // opaque white colour.
            this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow,
                    bufferSource.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
