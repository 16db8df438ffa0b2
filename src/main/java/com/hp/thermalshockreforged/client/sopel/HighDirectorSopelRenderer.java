/*
 * Draws the high director sopel entity with GeckoLib, pairing fixed sopel geometry and animation
 * files with a texture picked from the entity's texture() value. Each renderer adds a glow layer
 * that redraws the baked model with a fixed emissive texture over the translucent base pass. It
 * also suppresses the tip-over rotation normally applied while a living entity dies.
 */
package com.hp.thermalshockreforged.client.sopel;

import com.hp.thermalshockreforged.entity.sopel.HighDirectorSopelEntity;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;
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

public final class HighDirectorSopelRenderer extends GeoEntityRenderer<HighDirectorSopelEntity> {
    public HighDirectorSopelRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
        // Added once per renderer, so every sopel drawn gets the glow pass after its base model.
        addRenderLayer(new Glow(this));
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SopelEntityContent.SOPEL.get(), HighDirectorSopelRenderer::new);
    }

    @Override
    public RenderType getRenderType(HighDirectorSopelEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(HighDirectorSopelEntity entity) {
        // A maximum death rotation of zero keeps the body upright while it dies instead of rolling
        // it onto its side.
        return 0;
    }

    private static final class Model extends GeoModel<HighDirectorSopelEntity> {
        @Override
        public ResourceLocation getModelResource(HighDirectorSopelEntity animatable) {
            return SopelEntityContent.id("geo/sopel.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(HighDirectorSopelEntity animatable) {
            return SopelEntityContent.id("animations/sopel.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(HighDirectorSopelEntity animatable) {
            return SopelEntityContent.id("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Glow extends GeoRenderLayer<HighDirectorSopelEntity> {
        private Glow(HighDirectorSopelRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, HighDirectorSopelEntity animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // eyes ignores light level, so sopelglow.png shows at full brightness even in
            // darkness.
            RenderType glow = RenderType.eyes(SopelEntityContent.id("textures/entities/sopelglow.png"));
            // NO_OVERLAY keeps the red hurt flash off the glow pass; colour -1, opaque white,
            // leaves the texture colours as they are.
            getRenderer().reRender(model, pose, bufferSource, animatable, glow, bufferSource.getBuffer(glow), partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
