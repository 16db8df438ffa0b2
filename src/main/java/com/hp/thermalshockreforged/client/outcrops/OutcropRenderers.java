/*
 * Client rendering for outcrop blocks and their items through GeckoLib: for every OutcropKind it
 * registers a block entity renderer and an item extension whose custom renderer is built lazily.
 * Both renderers use one shared Model class that points at the same geometry and animation files
 * and picks a texture from the kind held by the block entity or item. The two renderers differ
 * only in the translucent render type they return.
 */
package com.hp.thermalshockreforged.client.outcrops;

import com.hp.thermalshockreforged.content.outcrops.OutcropBlockEntity;
import com.hp.thermalshockreforged.content.outcrops.OutcropContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropItem;
import com.hp.thermalshockreforged.content.outcrops.OutcropKind;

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

public final class OutcropRenderers {
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        for (final var kind : OutcropKind.values()) {
            // A fresh BlockRenderer is made per kind; the texture's kind comes from each block
            // entity at draw time, not from this loop.
            event.registerBlockEntityRenderer(OutcropContent.entity(kind), context -> new BlockRenderer());
        }
    }

    public static void extensions(final RegisterClientExtensionsEvent event) {
        for (final var kind : OutcropKind.values()) {
            event.registerItem(new IClientItemExtensions() {
                // Built on first request and reused afterwards, so each kind's item gets one
                // renderer of its own.
                private ItemRenderer renderer;

                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (renderer == null) {
                        renderer = new ItemRenderer();
                    }
                    return renderer;
                }
            }, OutcropContent.item(kind));
        }
    }

    private static final class BlockRenderer extends GeoBlockRenderer<OutcropBlockEntity> {
        private BlockRenderer() {
            // Inferred as Model<OutcropBlockEntity>; each renderer holds its own Model instance.
            super(new Model<>());
        }

        @Override
        public RenderType getRenderType(final OutcropBlockEntity animatable, final ResourceLocation texture,
                                        final MultiBufferSource buffers, final float partialTick) {
            // Culling variant, so back faces of placed blocks are skipped.
            return RenderType.entityTranslucentCull(texture);
        }
    }

    private static final class ItemRenderer extends GeoItemRenderer<OutcropItem> {
        private ItemRenderer() {
            super(new Model<>());
        }

        @Override
        public RenderType getRenderType(final OutcropItem animatable, final ResourceLocation texture,
                                        final MultiBufferSource buffers, final float partialTick) {
            // No culling here, so back faces are drawn as well for the item.
            return RenderType.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        @Override
        public ResourceLocation getModelResource(final T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/fluorite_ore.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(final T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/fluorite_ore.animation.json");
        }

        // All kinds share one model and animation; only the texture differs.
        @Override
        public ResourceLocation getTextureResource(final T animatable) {
            // Only OutcropBlockEntity and OutcropItem reach this model through the two renderers
            // above, and the cast relies on that; a kind whose id is x resolves to
            // textures/block/x.png.
            final var kind = animatable instanceof OutcropBlockEntity block
                    ? block.kind : ((OutcropItem) animatable).kind;
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
                    "textures/block/" + kind.id + ".png");
        }
    }
}
