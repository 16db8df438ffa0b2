/*
 * Draws the trilobite cauldron block entity through GeckoLib with fixed asset paths and a
 * translucent render type. It mirrors the item renderer, so the placed block and the held item
 * load the same geometry and animation files.
 */
package com.hp.thermalshockreforged.client.fauna;

import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * A new instance, with its own Model, is built each time the block-entity renderer factory in
 * FaunaRenderers runs.
 */
final class CauldronRenderer extends GeoBlockRenderer<CauldronOfTrilobiteBlockEntity> {
    CauldronRenderer() {
        super(new Model());
    }

    /**
     * entityTranslucent lets alpha in the texture blend with what is behind the cauldron instead
     * of being drawn fully opaque.
     */
    @Override
    public RenderType getRenderType(CauldronOfTrilobiteBlockEntity animatable, ResourceLocation texture,
            MultiBufferSource buffers, float frame) {
        return RenderType.entityTranslucent(texture);
    }

    /**
     * The animatable argument is never read, so every placed cauldron resolves to the same three
     * resources regardless of its state.
     */
    private static final class Model extends GeoModel<CauldronOfTrilobiteBlockEntity> {
        @Override
        public ResourceLocation getModelResource(CauldronOfTrilobiteBlockEntity animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/trilobitcauldron.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(CauldronOfTrilobiteBlockEntity animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/block/trilobitecauldron.png");
        }

        @Override
        public ResourceLocation getAnimationResource(CauldronOfTrilobiteBlockEntity animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "animations/trilobitcauldron.animation.json");
        }
    }
}
