/*
 * Draws the flash ring entity with GeckoLib in two passes: the inner model class supplies
 * geometry, animation and a texture read from each entity, and the Glow layer redraws the same
 * baked model with one fixed glow texture. register hands the entity type a factory for this
 * renderer. Both passes use render types that blend by alpha, so transparent texels stay
 * see-through.
 */
package com.hp.thermalshockreforged.client.flashring;

import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingEntity;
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

public final class BlindingLanternFlashRingRenderer extends GeoEntityRenderer<BlindingLanternFlashRingEntity> {
    public BlindingLanternFlashRingRenderer(EntityRendererProvider.Context context) {
        // Model has no fields, so one instance can serve every ring, and only the texture path
        // varies per entity.
        super(context, new Model());
        // A radius of zero means no ground shadow is drawn under the ring.
        this.shadowRadius = 0.0F;
        addRenderLayer(new Glow(this));
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // BlindingLanternFlashRingRenderer::new matches the provider signature, taking the render
        // context the constructor needs.
        event.registerEntityRenderer(BlindingLanternFlashRingContent.FLASH_RING.get(), BlindingLanternFlashRingRenderer::new);
    }

    @Override
    public RenderType getRenderType(BlindingLanternFlashRingEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
        // entityTranslucent blends by texture alpha, so partly transparent pixels of the ring show
        // as faint rather than being fully drawn or dropped.
        return RenderType.entityTranslucent(texture);
    }

    private static final class Model extends GeoModel<BlindingLanternFlashRingEntity> {
        @Override public ResourceLocation getModelResource(BlindingLanternFlashRingEntity entity) {
            return BlindingLanternFlashRingContent.id("geo/lantern_flash_ring.geo.json");
        }

        @Override public ResourceLocation getAnimationResource(BlindingLanternFlashRingEntity entity) {
            return BlindingLanternFlashRingContent.id("animations/lantern_flash_ring.animation.json");
        }

        @Override public ResourceLocation getTextureResource(BlindingLanternFlashRingEntity entity) {
            // Built on every call from entity.texture(), so a name such as "ring" resolves to
            // textures/entities/ring.png and a ring can change texture without a new model.
            return BlindingLanternFlashRingContent.id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private static final class Glow extends GeoRenderLayer<BlindingLanternFlashRingEntity> {
        private Glow(BlindingLanternFlashRingRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, BlindingLanternFlashRingEntity entity, BakedGeoModel model, RenderType type, MultiBufferSource buffers, VertexConsumer vertices, float partialTick, int light, int overlay) {
            // eyes draws the texture at full brightness whatever the light level, so the glow
            // stays visible in darkness; the render type is fetched anew each frame.
            RenderType glow = RenderType.eyes(BlindingLanternFlashRingContent.id("textures/entities/yellow_light_flash.png"));
            // reRender draws the already baked model again into the glow buffer; NO_OVERLAY keeps
            // the hurt tint off the glow, and -1 sets every colour bit so the glow texture is
            // drawn untinted.
            getRenderer().reRender(model, pose, buffers, entity, glow, buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
