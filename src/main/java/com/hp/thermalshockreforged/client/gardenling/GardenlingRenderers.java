/*
 * Renders the gardenling with GeckoLib in two passes: Renderer draws the model with a texture
 * chosen per entity, and the Glow layer redraws the same baked model with a fixed glow texture
 * that ignores lighting. register is the only public entry and links the entity type to the
 * Renderer constructor. Every resource path goes through resource, so all of them sit in the mod's
 * own namespace.
 */
package com.hp.thermalshockreforged.client.gardenling;

import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;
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
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public final class GardenlingRenderers {
    private GardenlingRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Renderer::new compiles despite the private constructor because the reference sits inside
        // the enclosing class.
        event.registerEntityRenderer(GardenlingContent.GARDENLING.get(), Renderer::new);
    }

    private static ResourceLocation resource(String path) {
        // E.g. resource("geo/gardenling.geo.json") gives
        // thermal_shock_reforged:geo/gardenling.geo.json.
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<GardenlingEntity> {
        @Override
        public ResourceLocation getModelResource(GardenlingEntity entity) {
            return resource("geo/gardenling.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(GardenlingEntity entity) {
            // Only the texture depends on the entity; geometry and animation are shared by every
            // gardenling.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(GardenlingEntity entity) {
            return resource("animations/gardenling.animation.json");
        }
    }

    private static final class Renderer extends GeoEntityRenderer<GardenlingEntity> {
        private Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // Gives each gardenling a half-block ground shadow.
            this.shadowRadius = 0.5F;
            addRenderLayer(new Glow(this));
        }

        @Override
        public RenderType getRenderType(GardenlingEntity entity, ResourceLocation texture, MultiBufferSource buffers, float partialTick) {
            // A translucent type, so texture alpha blends instead of drawing as solid.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow extends GeoRenderLayer<GardenlingEntity> {
        /**
         * Built once when the class loads, since the glow texture never changes.
         */
        private static final ResourceLocation TEXTURE = resource("textures/entities/gardenling_glow.png");

        private Glow(GeoRenderer<GardenlingEntity> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, GardenlingEntity entity, BakedGeoModel model, RenderType type, MultiBufferSource buffers, VertexConsumer vertices, float partialTick, int light, int overlay) {
            // eyes draws at full brightness regardless of the light value passed in, which makes
            // the layer look lit in the dark.
            RenderType glow = RenderType.eyes(TEXTURE);
            // Redraws this frame's baked model into the glow buffer; NO_OVERLAY keeps the hurt
            // flash off the glow, and -1 passes an all-bits colour so nothing is tinted.
            getRenderer().reRender(model, pose, buffers, entity, glow, buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
