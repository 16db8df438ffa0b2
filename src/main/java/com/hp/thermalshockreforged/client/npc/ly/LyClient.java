/*
 * Client-side hooks for the Ly entity and its menu screens. renderers attaches a GeckoLib renderer
 * to the LyContent.LY entity type, and screens binds LyScreen to the menu type of every LyPage
 * value. The nested model serves guby geometry and animation files and picks a texture per entity.
 * The renderer draws these translucent, at scale 1, with a half-block shadow.
 */
package com.hp.thermalshockreforged.client.npc.ly;

import com.hp.thermalshockreforged.content.npc.ly.LyContent;
import com.hp.thermalshockreforged.content.npc.ly.LyEntity;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class LyClient {
    public static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LyContent.LY.get(), Renderer::new);
    }

    public static void screens(final RegisterMenuScreensEvent event) {
        // One screen factory per page, since LyContent.menu(page) yields the menu type for each
        // page separately.
        for (final LyPage page : LyPage.values()) event.register(LyContent.menu(page), LyScreen::new);
    }

    private static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends GeoEntityRenderer<LyEntity> {
        Renderer(final EntityRendererProvider.Context context) {
            super(context, new Model());
            this.shadowRadius = 0.5F;
            // GeckoLib applies this scale to both width and height, so 1 draws the model at the
            // size its geo file defines.
            withScale(1F);
        }

        @Override
        public RenderType getRenderType(
                final LyEntity animatable,
                final ResourceLocation texture,
                final MultiBufferSource bufferSource,
                final float partialTick
        ) {
            // A translucent render type makes the texture's alpha channel blend with whatever is
            // behind the model.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<LyEntity> {
        /**
         * Geometry and animation come from guby-named files, so renamed assets must still match
         * these paths.
         */
        @Override public ResourceLocation getModelResource(final LyEntity animatable) { return id("geo/guby.geo.json"); }
        @Override public ResourceLocation getAnimationResource(final LyEntity animatable) { return id("animations/guby.animation.json"); }
        /**
         * The texture is named by the entity's texture() value; a value of "a" resolves to
         * textures/entities/a.png.
         */
        @Override public ResourceLocation getTextureResource(final LyEntity animatable) { return id("textures/entities/" + animatable.texture() + ".png"); }
    }
}
