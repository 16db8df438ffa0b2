/*
 * Connects the glowstick to GeckoLib rendering for both its placed block entity and its item form.
 * One shared model class supplies the same geometry, texture and animation files to both. register
 * binds the block entity type to BlockRenderer. extensions attaches an item extension that builds
 * an ItemRenderer on first request and reuses that instance afterwards. Both renderers use a
 * translucent entity render type, so the texture's alpha values are kept.
 */
package com.hp.thermalshockreforged.client.lights;

import com.hp.thermalshockreforged.content.lights.GlowstickBlockEntity;
import com.hp.thermalshockreforged.content.lights.GlowstickItem;
import com.hp.thermalshockreforged.content.lights.LightsContent;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class LightsRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The context argument is ignored, and each call builds a fresh renderer with its own
        // model instance.
        event.registerBlockEntityRenderer(LightsContent.GLOWSTICK_ENTITY.get(), context -> new BlockRenderer());
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private ItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built only when the item is first drawn, and every later call
                // returns the same instance.
                if (renderer == null) {
                    renderer = new ItemRenderer();
                }
                return renderer;
            }
        }, LightsContent.GLOWSTICK_ITEM.get());
    }

    private static final class BlockRenderer extends GeoBlockRenderer<GlowstickBlockEntity> {
        private BlockRenderer() {
            super(new Model<>());
        }

        @Override
        public RenderType getRenderType(
            GlowstickBlockEntity entity,
            ResourceLocation texture,
            MultiBufferSource buffers,
            float partialTick
        ) {
            // entityTranslucent blends partially transparent texels instead of drawing them fully
            // opaque or cutting them out.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class ItemRenderer extends GeoItemRenderer<GlowstickItem> {
        private ItemRenderer() {
            super(new Model<>());
        }

        @Override
        public RenderType getRenderType(
            GlowstickItem item,
            ResourceLocation texture,
            MultiBufferSource buffers,
            float partialTick
        ) {
            return RenderType.entityTranslucent(texture);
        }
    }

    /**
     * Generic over GeoAnimatable so that one class serves both the block entity and the item. All
     * three paths ignore the object passed in, so every glowstick uses identical assets.
     */
    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        @Override
        public ResourceLocation getModelResource(T object) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/glowstick.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T object) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/glowstick.png");
        }

        @Override
        public ResourceLocation getAnimationResource(T object) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/glowstick.animation.json");
        }
    }
}
