/*
 * Client-side hooks for the Laut entity and its dialogue screens. renderers attaches a GeckoLib
 * renderer to the LautContent.LAUT entity type, and screens binds LautScreen to the menu type of
 * every LautPage value. The renderer gets its geometry, animation and a per-entity texture from
 * the nested model, all in the mod's resource namespace. It draws them with a translucent render
 * type and a half-block shadow.
 */
package com.hp.thermalshockreforged.client.npc.laut;

import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.laut.LautEntity;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class LautClient {
    public static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LautContent.LAUT.get(), Renderer::new);
    }

    public static void screens(final RegisterMenuScreensEvent event) {
        // Registers once per page value because LautContent.menu(page) is looked up separately for
        // each page, and each menu type needs its own screen factory.
        for (final LautPage page : LautPage.values()) event.register(LautContent.menu(page), LautScreen::new);
    }

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoEntityRenderer<LautEntity> {
        Renderer(final EntityRendererProvider.Context context) {
            super(context, new Model());
            this.shadowRadius = 0.5F;
        }

        @Override
        public RenderType getRenderType(
                final LautEntity animatable,
                final ResourceLocation texture,
                final MultiBufferSource bufferSource,
                final float partialTick
        ) {
            // A translucent render type makes the texture's alpha channel blend with whatever is
            // behind the model.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<LautEntity> {
        @Override public ResourceLocation getModelResource(final LautEntity animatable) { return id("geo/laut.geo.json"); }
        @Override public ResourceLocation getAnimationResource(final LautEntity animatable) { return id("animations/laut.animation.json"); }
        /**
         * The texture is named by the entity's own texture() value, so each instance can carry its
         * own skin. A value of "a" resolves to textures/entities/a.png.
         */
        @Override public ResourceLocation getTextureResource(final LautEntity animatable) { return id("textures/entities/" + animatable.texture() + ".png"); }
    }
}
