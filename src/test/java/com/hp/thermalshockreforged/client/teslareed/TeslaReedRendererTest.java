/*
 * Renders a tesla reed pitched 40 degrees and checks that its renderer turns the stem bone of the
 * baked tesla_reed model to match. It first confirms which geometry file the renderer uses.
 */
package com.hp.thermalshockreforged.client.teslareed;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedContent;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The tesla reed bends its stem toward where it looks. */
class TeslaReedRendererTest {
    /**
     * Runs ModHost.get() once, before the renderer and model lookups.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void stemFollowsTheLookPitch() {
        assertEquals(id("geo/tesla_reed.geo.json"), ClientRig.geoFile(TeslaReedContent.TESLA_REED.get()));
        // The bone is read from GeckoLib's shared baked model, so the rotation set by the render
        // is visible here.
        GeoBone stem = GeckoLibCache.getBakedModels().get(id("geo/tesla_reed.geo.json")).getBone("stem").orElseThrow();
        ClientRig.render(ClientRig.renderer(TeslaReedContent.TESLA_REED.get()),
                ClientRig.pitched(ClientRig.entity(TeslaReedContent.TESLA_REED.get()), 40));
        // -40 × Mth.DEG_TO_RAD is about -0.6981 rad: the stem turns by the pitch with the sign
        // flipped.
        assertEquals(-40 * Mth.DEG_TO_RAD, stem.getRotX(), 1e-5);
    }
}
