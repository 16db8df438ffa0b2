/*
 * Registers GeckoLib renderers for every door kind, covering both the placed block entity and the
 * item form. `register` gives each kind's block entity type a factory for `BlockRenderer`.
 * `extensions` gives each kind's item a client extension that builds one `ItemRenderer` on demand.
 * Both renderers share the generic `Model`, which reads the door kind from whichever object is
 * being drawn and builds the geo, texture and animation paths from that kind's asset name. Both
 * draw with the translucent entity render type.
 */
package com.hp.thermalshockreforged.client.doors;

import com.hp.thermalshockreforged.content.doors.DoorKind;
import com.hp.thermalshockreforged.content.doors.SpecialDoorBlockEntity;
import com.hp.thermalshockreforged.content.doors.SpecialDoorItem;
import com.hp.thermalshockreforged.content.doors.SpecialDoorsContent;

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

public final class SpecialDoorRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (DoorKind kind : DoorKind.values()) {
            // The factory ignores the renderer context and builds a new `BlockRenderer` each time
            // the game calls it.
            event.registerBlockEntityRenderer(SpecialDoorsContent.entity(kind), context -> new BlockRenderer());
        }
    }
    public static void extensions(RegisterClientExtensionsEvent event) {
        for (DoorKind kind : DoorKind.values()) {
            event.registerItem(new IClientItemExtensions() {
                // Each door kind gets its own extension object, so it holds its own renderer
                // field.
                private ItemRenderer renderer;
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // The renderer is created on the first request rather than at registration,
                    // and the same instance is returned on every later call.
                    if (renderer == null) renderer = new ItemRenderer();
                    return renderer;
                }
            }, SpecialDoorsContent.item(kind));
        }
    }
    private static final class BlockRenderer extends GeoBlockRenderer<SpecialDoorBlockEntity> {
        private BlockRenderer() { super(new Model<>()); }
        @Override
        public RenderType getRenderType(SpecialDoorBlockEntity animatable, ResourceLocation texture,
            MultiBufferSource bufferSource, float partialTick) {
            // With the translucent entity render type, the texture's alpha channel is blended
            // rather than drawn opaque.
            return RenderType.entityTranslucent(texture);
        }
    }
    private static final class ItemRenderer extends GeoItemRenderer<SpecialDoorItem> {
        private ItemRenderer() { super(new Model<>()); }
        @Override
        public RenderType getRenderType(SpecialDoorItem animatable, ResourceLocation texture,
            MultiBufferSource bufferSource, float partialTick) {
            return RenderType.entityTranslucent(texture);
        }
    }
    private static final class Model<T extends GeoAnimatable> extends GeoModel<T> {
        // Shared by the block and item renderers; anything that is not the block entity is the item.
        private DoorKind kind(T animatable) {
            // An animatable that is neither a `SpecialDoorBlockEntity` nor a `SpecialDoorItem`
            // fails this cast with a `ClassCastException`.
            return animatable instanceof SpecialDoorBlockEntity object ? object.kind : ((SpecialDoorItem) animatable).kind;
        }
        @Override
        public ResourceLocation getModelResource(T animatable) {
            // An asset name of "a" resolves to `thermal_shock_reforged:geo/a.geo.json`; the
            // texture and animation paths below follow the same pattern.
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "geo/" + kind(animatable).asset + ".geo.json");
        }
        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/" + kind(animatable).asset + ".png");
        }
        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "animations/" + kind(animatable).asset + ".animation.json");
        }
    }
}
