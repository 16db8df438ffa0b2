/*
 * Registers the client side of the Kofoni NPC: a GeckoLib renderer for its entity type and a
 * container screen for every KofoniPage, with each page getting its menu type from
 * KofoniContent.menu. The renderer draws the entity translucently with a fixed model and
 * animation. The texture is chosen per entity from its texture() value, so entities with different
 * textures share one model.
 */
package com.hp.thermalshockreforged.client.kofoni;

import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniEntity;
import com.hp.thermalshockreforged.entity.kofoni.KofoniPage;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class KofoniClient {
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(KofoniContent.KOFONI.get(), Renderer::new);
    }

    public static void screens(RegisterMenuScreensEvent event) {
        // Each page value registers its own menu type, and every one is paired with KofoniScreen,
        // which adapts its layout to the page.
        for (var page : KofoniPage.values()) event.register(KofoniContent.menu(page), KofoniScreen::new);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoEntityRenderer<KofoniEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // The shadow radius is in blocks, and a GeckoLib scale of 1 leaves the model at its
            // authored size.
            shadowRadius = .5F;
            withScale(1F);
        }

        @Override
        public RenderType getRenderType(KofoniEntity animatable, ResourceLocation texture,
                MultiBufferSource buffer, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<KofoniEntity> {
        @Override public ResourceLocation getModelResource(KofoniEntity animatable) { return id("geo/kofoni.geo.json"); }
        @Override public ResourceLocation getAnimationResource(KofoniEntity animatable) { return id("animations/kofoni.animation.json"); }
        @Override public ResourceLocation getTextureResource(KofoniEntity animatable) {
            // For example, a texture() of "x" resolves to
            // thermal_shock_reforged:textures/entities/x.png.
            return id("textures/entities/" + animatable.texture() + ".png");
        }
    }
}
