/*
 * Checks client setup for every crop kind: each seed block renders in the cutout layer. For kinds
 * flagged geo, the crop block entity must have a registered renderer, and the GeckoLib item must
 * resolve its geometry and texture from the kind. A second test spawns a hearthfly particle and
 * checks its lifetime range and that it climbs within five ticks.
 */
package com.hp.thermalshockreforged.client.farming;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.farming.CropKind;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.content.farming.GeoCropItem;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** GeckoLib crops (block renderer and item model per kind), cutout layers, the hearthfly particle. */
class FarmingRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    void geoCropsHaveTheirKindsModelAndPlainCropsAreCutOut() {
        for (CropKind kind : CropKind.values()) {
            // The cutout check runs for every kind before the geo filter, so plain kinds are
            // covered too.
            assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getRenderLayer(FarmingContent.seed(kind)), kind.name());
            if (!kind.geo) continue;
            // For geo crops, only the presence of a block entity renderer is checked, not what it
            // draws.
            assertTrue(ModHost.get().renderers.getBlockEntityRenderers().containsKey(FarmingContent.cropEntity(kind)), kind.name());
            GeoCropItem item = FarmingContent.geoItem(kind);
            var model = ((GeoItemRenderer<GeoCropItem>) ClientExtensionsManager.ITEM_EXTENSIONS.get(item).getCustomRenderer()).getGeoModel();
            // The geometry path uses kind.model() while the texture path uses kind.id, so the two
            // names can differ for one kind.
            assertEquals(id("geo/" + kind.model() + ".geo.json"), model.getModelResource(item), kind.name());
            assertEquals(id("textures/block/" + kind.id + ".png"), model.getTextureResource(item), kind.name());
        }
        // Here the crop block itself, not its seed, is checked for one kind, SKORIO.
        assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getRenderLayer(FarmingContent.crop(CropKind.SKORIO)));
    }

    @Test
    void hearthflyWandersUpwardForAboutTwoToThreeSeconds() {
        // Spawned at the block centre with 0, 0, 0 as the last three arguments, so the rise
        // checked below comes from the particle itself.
        Particle fly = ClientRig.particle(FarmingContent.HEARTHFLY.get(), FarmingContent.HEARTHFLY.get(), 9000.5, 80, 9000.5, 0, 0, 0);
        // A range is checked rather than one value: 40 to 69 ticks, which is two to about three
        // and a half seconds at 20 ticks a second.
        assertTrue(fly.getLifetime() >= 40 && fly.getLifetime() < 70, "lifetime " + fly.getLifetime());
        for (int i = 0; i < 5; i++) fly.tick();
        assertTrue(fly.isAlive());
        // After five ticks, minY must be above the spawn height of 80.
        assertTrue(fly.getBoundingBox().minY > 80, "rises: " + fly.getBoundingBox().minY);
    }
}
