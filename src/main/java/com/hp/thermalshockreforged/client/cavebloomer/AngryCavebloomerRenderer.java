/*
 * Renders the angry cavebloomer entity through GeckoLib. The nested Model supplies the geometry,
 * animation and per-entity texture locations, and it turns the head bone toward where the entity
 * looks. The Glow layer then draws a second pass of the same baked model with a fixed glow
 * texture. The constructor wires both in, sets a 1.2-block shadow and keeps the scale at 1. Every
 * resource resolves in the thermal_shock_reforged namespace through resource.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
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

public final class AngryCavebloomerRenderer extends GeoEntityRenderer<AngryCavebloomerEntity> {
    public AngryCavebloomerRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 1.2F;
        withScale(1.0F);
        addRenderLayer(new Glow(this));
    }

    /**
     * Builds a location in the mod's namespace, so each path given here is relative to that
     * namespace's asset root.
     */
    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    public RenderType getRenderType(AngryCavebloomerEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // Translucent entity rendering lets the texture's alpha show through instead of being cut
        // out or drawn opaque.
        return RenderType.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(AngryCavebloomerEntity animatable) {
        // Returning zero keeps the body upright while it dies, instead of tipping it over as
        // GeoEntityRenderer does by default.
        return 0.0F;
    }

    private static final class Model extends GeoModel<AngryCavebloomerEntity> {
        @Override
        public ResourceLocation getModelResource(AngryCavebloomerEntity animatable) {
            return resource("geo/angry_cavebloomer.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(AngryCavebloomerEntity animatable) {
            return resource("animations/angry_cavebloomer.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(AngryCavebloomerEntity animatable) {
            // The texture varies per entity, and whatever texture() returns becomes the file name,
            // so a value of "name" loads textures/entities/name.png.
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void setCustomAnimations(AngryCavebloomerEntity animatable, long instanceId,
                                        AnimationState<AngryCavebloomerEntity> animationState) {
            // The keyframe animation runs first, so the look rotation set below overwrites
            // whatever pose the animation gave the head for this frame.
            super.setCustomAnimations(animatable, instanceId, animationState);
            GeoBone head = this.getAnimationProcessor().getBone("head");
            EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            // When the model has no bone named head, or the render pass carries no entity model
            // data, the animated pose is left as it is.
            if (head != null && data != null) {
                // Entity look angles arrive in degrees while bones take radians, so a 30° pitch
                // becomes about 0.524.
                head.setRotX(data.headPitch() * Mth.DEG_TO_RAD);
                head.setRotY(data.netHeadYaw() * Mth.DEG_TO_RAD);
            }
        }
    }

    private static final class Glow extends GeoRenderLayer<AngryCavebloomerEntity> {
        private static final ResourceLocation TEXTURE = resource("textures/entities/cavebloomer_glow.png");

        private Glow(AngryCavebloomerRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, AngryCavebloomerEntity animatable, BakedGeoModel bakedModel,
                           RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                           float partialTick, int packedLight, int packedOverlay) {
            // The eyes render type, which vanilla uses for glowing eyes, draws the overlay at full
            // brightness so the glow shows even in darkness.
            RenderType glow = RenderType.eyes(TEXTURE);
            // Re-renders the whole baked model on top of the base pass with the glow texture, no
            // hurt overlay and untinted opaque white (0xFFFFFFFF).
            this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow,
                    bufferSource.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }
}
