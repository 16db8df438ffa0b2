/*
 * Registers one GeckoLib renderer for each JellercelKind, reading the file id, shadow radius and
 * glow texture name from the kind. The model and animation paths are built once per renderer,
 * while the texture is asked of each entity on every lookup. Every renderer draws its model
 * translucent and then redraws it through a Glow layer using the kind's emissive texture.
 */
package com.hp.thermalshockreforged.client.jellercel;

import com.hp.thermalshockreforged.entity.jellercel.JellercelContent;
import com.hp.thermalshockreforged.entity.jellercel.JellercelEntity;
import com.hp.thermalshockreforged.entity.jellercel.JellercelKind;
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

public final class JellercelRenderers {
    private JellercelRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each loop pass captures its own kind, so every lambda builds the renderer for the entity
        // type it was registered against.
        for (JellercelKind kind : JellercelKind.values()) {
            event.registerEntityRenderer(JellercelContent.type(kind), context -> new Renderer(context, kind));
        }
    }

    private static ResourceLocation resource(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<JellercelEntity> {
        private final ResourceLocation model;
        private final ResourceLocation animation;

        /**
         * Paths are built once here instead of on every lookup; for a kind whose id is x, they are
         * geo/x.geo.json and animations/x.animation.json.
         */
        private Model(JellercelKind kind) {
            this.model = resource("geo/" + kind.id + ".geo.json");
            this.animation = resource("animations/" + kind.id + ".animation.json");
        }

        @Override
        public ResourceLocation getModelResource(JellercelEntity entity) {
            return this.model;
        }

        @Override
        public ResourceLocation getTextureResource(JellercelEntity entity) {
            // The texture is asked of the entity each time, so it can change per entity while the
            // kind's model stays fixed.
            return resource("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(JellercelEntity entity) {
            return this.animation;
        }
    }

    private static final class Renderer extends GeoEntityRenderer<JellercelEntity> {
        private Renderer(EntityRendererProvider.Context context, JellercelKind kind) {
            super(context, new Model(kind));
            // The shadow radius comes straight from the kind, so each kind sets its own shadow
            // size.
            this.shadowRadius = kind.shadow;
            // Every kind gets a glow layer, with its texture taken from kind.glow.
            this.addRenderLayer(new Glow(this, kind));
        }

        @Override
        public RenderType getRenderType(JellercelEntity entity, ResourceLocation texture,
                MultiBufferSource buffers, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Glow extends GeoRenderLayer<JellercelEntity> {
        private final ResourceLocation texture;

        private Glow(Renderer renderer, JellercelKind kind) {
            super(renderer);
            // Resolved once when the layer is built, so the glow texture depends only on the kind,
            // never on the entity.
            this.texture = resource("textures/entities/" + kind.glow + ".png");
        }

        @Override
        public void render(PoseStack pose, JellercelEntity entity, BakedGeoModel model,
                RenderType type, MultiBufferSource buffers, VertexConsumer buffer,
                float partialTick, int light, int overlay) {
            // Full-bright redraw of the same model and pose; NO_OVERLAY keeps the hurt tint off,
            // and colour -1 leaves the glow texture's colours unchanged.
            RenderType glow = RenderType.eyes(this.texture);
            this.getRenderer().reRender(model, pose, buffers, entity, glow,
                    buffers.getBuffer(glow), partialTick, light, OverlayTexture.NO_OVERLAY, -1);
        }
    }
}
