/*
 * Draws the trilobite cauldron item through GeckoLib with a translucent render type. The geometry,
 * texture and animation paths are fixed, so every stack looks the same.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

final class CauldronItemRenderer extends GeoItemRenderer<CauldronOfTrilobiteItem> {
    CauldronItemRenderer() {
        super(new Model());
    }

    /**
     * entityTranslucent lets the texture's alpha blend instead of being drawn fully opaque.
     */
    @Override
    public RenderType getRenderType(CauldronOfTrilobiteItem animatable, ResourceLocation texture,
            MultiBufferSource buffers, float frame) {
        return RenderType.entityTranslucent(texture);
    }

    /**
     * Every lookup ignores the animatable and returns the same asset under the
     * thermal_shock_reforged namespace. Cauldron items therefore never vary by stack, and these
     * paths match the block-entity renderer's so the held item and the placed block share files.
     */
    private static final class Model extends GeoModel<CauldronOfTrilobiteItem> {
        @Override
        public ResourceLocation getModelResource(CauldronOfTrilobiteItem animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/trilobitcauldron.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(CauldronOfTrilobiteItem animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/block/trilobitecauldron.png");
        }

        @Override
        public ResourceLocation getAnimationResource(CauldronOfTrilobiteItem animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "animations/trilobitcauldron.animation.json");
        }
    }
}
