/*
 * Client-side setup for the two custom fluids: extensions gives each fluid type its still and
 * flowing textures, colors tints the fluid part of both bucket items, and layers puts the source
 * and flowing blocks of both fluids in the translucent layer. The three static methods are
 * independent of one another and each is meant for its matching client event or setup step.
 */
package com.hp.thermalshockreforged.client.fluids;

import com.hp.thermalshockreforged.content.fluids.FluidContent;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.model.DynamicFluidContainerModel;

public final class FluidClient {
    private FluidClient() {
    }

    public static void extensions(RegisterClientExtensionsEvent e) {
        // Springelatin uses a separate flowing texture, while blood reuses one texture for both
        // states.
        e.registerFluidType(new Textures("springel", "springel32"), FluidContent.SPRINGELATIN_TYPE.get());
        e.registerFluidType(new Textures("bloodrubicon", "bloodrubicon"), FluidContent.BLOOD_TYPE.get());
    }

    public static void colors(RegisterColorHandlersEvent.Item e) {
        // DynamicFluidContainerModel.Colors tints each bucket by the fluid it holds.
        e.register(new DynamicFluidContainerModel.Colors(), FluidContent.SPRINGELATIN_BUCKET.get(), FluidContent.BLOOD_BUCKET.get());
    }

    public static void layers() {
        // Each block needs its own entry, so both the source and the flowing form of each fluid
        // are listed.
        ItemBlockRenderTypes.setRenderLayer(FluidContent.SPRINGELATIN.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(FluidContent.FLOWING_SPRINGELATIN.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(FluidContent.BLOOD.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(FluidContent.FLOWING_BLOOD.get(), RenderType.translucent());
    }

    private record Textures(String still, String flowing) implements IClientFluidTypeExtensions {
        /**
         * Paths resolve under block/ in the mod namespace, e.g. still "springel" gives
         * thermal_shock_reforged:block/springel.
         */
        public ResourceLocation getStillTexture() {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "block/" + still);
        }

        public ResourceLocation getFlowingTexture() {
            return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "block/" + flowing);
        }
    }
}
