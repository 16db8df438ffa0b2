/*
 * Hooks the florist into the client: each entity is drawn as a GeckoLib model with a texture
 * chosen per entity, plus a full-bright glow layer. Every florist page menu type is bound to the
 * same screen class. Both static methods take NeoForge registration events, so they do nothing
 * until those events fire.
 */
package com.hp.thermalshockreforged.client.npc.florist;

import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristEntity;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Client registrations for the florist entity and all menu screens. */
public final class FloristClient {
    /** Registers the GeckoLib-backed florist entity renderer. */
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The entity type is read from its holder here, so the registries must already be filled
        // when this event fires.
        event.registerEntityRenderer(FloristContent.FLORIST.get(), Renderer::new);
    }

    /** Registers a client screen for every florist menu page. */
    public static void screens(RegisterMenuScreensEvent event) {
        for (FloristPage page : FloristPage.values()) {
            // Each page has its own menu type, yet all of them open FloristScreen, which reads the
            // page from the menu to pick its layout.
            event.register(FloristContent.menu(page), FloristScreen::new);
        }
    }

    /**
     * Builds a location in the mod namespace; callers pass the full path with folder and file
     * extension.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoEntityRenderer<FloristEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // Shadow radius is in blocks, so 0.5 gives a shadow about one block across.
            this.shadowRadius = 0.5F;
            // The glow layer draws the same baked model a second time, using the glow texture.
            this.addRenderLayer(new Glow(this));
        }

        @Override
        public RenderType getRenderType(FloristEntity npc, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
            // Translucent rather than cutout, so partly transparent texture pixels blend with what
            // lies behind the model.
            return RenderType.entityTranslucent(texture);
        }
    }

    /** Full-bright pass using the florist glow texture. */
    private static final class Glow extends GeoRenderLayer<FloristEntity> {
        private static final ResourceLocation TEXTURE = id("textures/entities/florist_glow.png");

        Glow(Renderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, FloristEntity npc, BakedGeoModel model, RenderType renderType,
                           MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
                           int packedOverlay) {
            // The eyes render type draws without world light, so the glow texture stays bright
            // even in darkness.
            RenderType glow = RenderType.eyes(TEXTURE);
            // NO_OVERLAY keeps the hurt tint off the glow, and 0xFFFFFFFF is opaque white, so the
            // texture colours pass through unchanged.
            getRenderer().reRender(model, poseStack, bufferSource, npc, glow, bufferSource.getBuffer(glow),
                    partialTick, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
    }

    private static final class Model extends GeoModel<FloristEntity> {
        @Override
        public ResourceLocation getModelResource(FloristEntity npc) {
            return id("geo/umabel.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(FloristEntity npc) {
            return id("animations/umabel.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(FloristEntity npc) {
            // Only the texture varies per entity while the model and animations are shared, so
            // every name npc.texture() returns must fit the same UV layout.
            return id("textures/entities/" + npc.texture() + ".png");
        }
    }
}
