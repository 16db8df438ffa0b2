/*
 * Sets up client rendering for crops: GeckoLib block-entity and item renderers for every crop kind
 * flagged geo, cutout render layers for two crop blocks and for every kind's seed, and the
 * hearthfly particle sprite set. The block and item renderers share one generic Model class. Model
 * reads the crop kind off whatever it is drawing and builds the geometry, texture and animation
 * paths from that kind. The three event handlers each serve a separate event and layers is a plain
 * call, so they share no state and need no order.
 */
package com.hp.thermalshockreforged.client.farming;

import com.hp.thermalshockreforged.content.farming.CropKind;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.content.farming.GeoCropBlockEntity;
import com.hp.thermalshockreforged.content.farming.GeoCropItem;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class FarmingRenderers {
    /**
     * Kinds without the geo flag get no block-entity renderer here. For geo kinds, the factory
     * lambda builds a fresh BlockRenderer, with its own Model, each time it is given a context.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (CropKind k : CropKind.values()) {
            if (k.geo) {
                event.registerBlockEntityRenderer(FarmingContent.cropEntity(k), ctx -> new BlockRenderer());
            }
        }
    }

    /**
     * Each geo kind gets its own anonymous extension object, so each kind's item renderer is
     * separate from the others.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        for (CropKind k : CropKind.values()) {
            if (k.geo) {
                event.registerItem(new IClientItemExtensions() {
                    private ItemRenderer renderer;
                    @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        // The renderer is built lazily on the first request and reused for every
                        // later call on this extension.
                        if (renderer == null) {
                            renderer = new ItemRenderer();
                        }
                        return renderer;
                    }
                }, FarmingContent.geoItem(k));
            }
        }
    }

    public static void layers() {
        // Only these two crop blocks get cutout here, while the loop below gives cutout to the
        // seed of every kind, geo or not.
        ItemBlockRenderTypes.setRenderLayer(FarmingContent.crop(CropKind.SKORIO), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(FarmingContent.crop(CropKind.BARBUBBLE), RenderType.cutout());
        for (CropKind k : CropKind.values()) {
            ItemBlockRenderTypes.setRenderLayer(FarmingContent.seed(k), RenderType.cutout());
        }
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(FarmingContent.HEARTHFLY.get(), HearthflyParticle.Provider::new);
    }

    private static final class BlockRenderer extends GeoBlockRenderer<GeoCropBlockEntity> {
        private BlockRenderer() {
            super(new Model<>());
        }

        /**
         * The translucent entity render type lets alpha in the crop texture blend rather than
         * being forced opaque.
         */
        @Override public RenderType getRenderType(GeoCropBlockEntity animatable, ResourceLocation texture, MultiBufferSource buffers, float frame) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class ItemRenderer extends GeoItemRenderer<GeoCropItem> {
        private ItemRenderer() {
            super(new Model<>());
        }

        @Override public RenderType getRenderType(GeoCropItem animatable, ResourceLocation texture, MultiBufferSource buffers, float frame) {
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        /**
         * Block entities and items both carry a kind field. Any other animatable falls to the cast
         * and throws ClassCastException.
         */
        private CropKind kind(T animatable) {
            return animatable instanceof GeoCropBlockEntity block ? block.kind : ((GeoCropItem) animatable).kind;
        }

        @Override public ResourceLocation getModelResource(T animatable) {
            // Geometry and animation paths come from model(), while the texture uses id. For a
            // kind whose model() is m and id is i, this loads geo/m.geo.json,
            // animations/m.animation.json and textures/block/i.png.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/" + kind(animatable).model() + ".geo.json");
        }

        @Override public ResourceLocation getTextureResource(T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/" + kind(animatable).id + ".png");
        }

        @Override public ResourceLocation getAnimationResource(T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/" + kind(animatable).model() + ".animation.json");
        }
    }
}
