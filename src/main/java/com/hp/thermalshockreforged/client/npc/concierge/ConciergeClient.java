/*
 * Registers the Concierge's client side: a GeckoLib entity renderer and one screen binding per
 * ConciergePage menu type. The model takes its geometry and animation from fixed files, but picks
 * the texture per entity from ConciergeEntity.texture(). The renderer draws her with a translucent
 * render type.
 */
package com.hp.thermalshockreforged.client.npc.concierge;

import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeEntity;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client-side registrations for the Concierge: her GeckoLib renderer and her menu screens.
 */
public final class ConciergeClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Renderer::new is called with the renderer provider context once the renderers are built.
        event.registerEntityRenderer(ConciergeContent.CONCIERGE.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        for (var page : ConciergePage.values()) {
            // Every page's menu type opens ConciergeScreen, so moving between pages swaps screens
            // of the same class.
            event.register(ConciergeContent.menu(page), ConciergeScreen::new);
        }
    }

    /**
     * All assets resolve under the thermal_shock_reforged namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Model extends GeoModel<ConciergeEntity> {
        @Override
        public ResourceLocation getModelResource(ConciergeEntity animatable) {
            return id("geo/concierge.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(ConciergeEntity animatable) {
            return id("animations/concierge.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(ConciergeEntity animatable) {
            // The texture is looked up on every call, so an entity whose texture() value changes
            // is drawn with the new file.
            return id("textures/entities/" + animatable.texture() + ".png");
        }
    }

    private static final class Renderer extends GeoEntityRenderer<ConciergeEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The shadow radius is 0.5 blocks, and a scale of 1.0 leaves the model at its authored
            // size.
            shadowRadius = 0.5F;
            withScale(1.0F);
        }

        @Override
        public RenderType getRenderType(ConciergeEntity animatable, ResourceLocation texture,
                                        MultiBufferSource buffers, float partialTick) {
            // Translucent rendering lets alpha in the texture blend with what lies behind it,
            // instead of being cut out.
            return RenderType.entityTranslucent(texture);
        }
    }
}
