/*
 * Gives the moonoid and starrite entity types the same GeckoLib renderer. Its model reads one
 * fixed geometry file and one fixed animation file and takes the texture name from each entity's
 * texture(). Textures draw translucent with a small shadow.
 */
package com.hp.thermalshockreforged.client.moonoid;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.moonoid.LunarFaunaContent;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Shared client renderer and GeckoLib model for the two LunarFauna creatures;
 * only the texture differs per entity.
 */
public final class LunarFaunaRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each registration builds its own Renderer, and each Renderer builds its own Model, so
        // the two types share code but not instances.
        event.registerEntityRenderer(LunarFaunaContent.MOONOID.get(), Renderer::new);
        event.registerEntityRenderer(LunarFaunaContent.STARRITE.get(), Renderer::new);
    }

    private static final class Renderer extends GeoEntityRenderer<AnimatedMonsterEntity> {
        Renderer(EntityRendererProvider.Context context) {
            super(context, new Model());
            // A 0.2 shadow radius keeps the ground shadow small.
            shadowRadius = 0.2F;
        }

        @Override
        public RenderType getRenderType(
                AnimatedMonsterEntity entity, ResourceLocation texture, MultiBufferSource buffers,
                float partialTick) {
            // With the translucent render type, alpha in the texture is blended rather than cut
            // off.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model extends GeoModel<AnimatedMonsterEntity> {
        private ResourceLocation id(String path) {
            // The namespace is written out here rather than taken from a content helper, so it
            // must match the mod id used for the asset files.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
        }

        @Override
        public ResourceLocation getModelResource(AnimatedMonsterEntity entity) {
            return id("geo/moonoid.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(AnimatedMonsterEntity entity) {
            return id("animations/moonoid.animation.json");
        }

        @Override
        public ResourceLocation getTextureResource(AnimatedMonsterEntity entity) {
            // The texture path is built per entity, for example "foo" becomes
            // textures/entities/foo.png.
            return id("textures/entities/" + entity.texture() + ".png");
        }
    }

    private LunarFaunaRenderers() {
    }
}
