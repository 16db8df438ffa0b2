/*
 * Checks the client extensions NeoForge holds for the springelatin and blood fluids: their still
 * and flowing textures, the translucent chunk layer and the tinted blood bucket.
 */
package com.hp.thermalshockreforged.client.fluids;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.fluids.FluidContent;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.model.DynamicFluidContainerModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Springelatin and blood fluids: textures, translucent layer, bucket tint. */
class FluidClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void fluidsHaveTheirTexturesTranslucentLayerAndTintedBuckets() {
        // ClientExtensionsManager maps each fluid type to its client extensions, which supply the
        // sprite names.
        IClientFluidTypeExtensions springelatin = ClientExtensionsManager.FLUID_TYPE_EXTENSIONS.get(FluidContent.SPRINGELATIN_TYPE.get());
        assertEquals(id("block/springel"), springelatin.getStillTexture());
        // The flowing sprite is distinct from the still one, so both sprite names are checked.
        assertEquals(id("block/springel32"), springelatin.getFlowingTexture());
        assertEquals(id("block/bloodrubicon"), ClientExtensionsManager.FLUID_TYPE_EXTENSIONS.get(FluidContent.BLOOD_TYPE.get()).getStillTexture());
        // The flowing springelatin and the still blood fluid are both checked, so more than one
        // registration of the layer is covered.
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(FluidContent.FLOWING_SPRINGELATIN.get()));
        assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(FluidContent.BLOOD.get()));
        // The blood bucket's colour handler is DynamicFluidContainerModel.Colors, which tints the
        // bucket by the fluid it holds.
        assertInstanceOf(DynamicFluidContainerModel.Colors.class,
                ModHost.get().itemColors.getItemColors().get(FluidContent.BLOOD_BUCKET.get()));
    }
}
