/*
 * Covers the cavebloomer client side. The dandy renderer is a BloomlingRenderer at 0.8 width
 * scale, and its draw leaves out the budding glow layer. The budding renderer keeps a scale of 1.0
 * and draws that layer. Both impact entities use AttackCarrierRenderer. Each check renders an
 * entity built by the rig and inspects the list of render types it issued.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.client.attack.AttackCarrierRenderer;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Cavebloomers (budding glows, dandy is smaller and dark), bombs and invisible impacts. */
class CavebloomerClientTest {
    /**
     * Glow layer expected on the budding bloomer only. The contains checks rely on RenderType.eyes
     * giving an equal value for the same texture id.
     */
    private static final RenderType BUDDING_GLOW = RenderType.eyes(id("textures/entities/budding_glow.png"));

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void dandyIsASmallerUnlitBloomlingAndBuddingGlows() {
        var dandy = ClientRig.renderer(CavebloomerContent.DANDY.get());
        assertInstanceOf(BloomlingRenderer.class, dandy);
        // The cast is needed to reach GeckoLib's getScaleWidth. The dandy's 0.8 is compared with
        // the budding bloomer's 1.0 below.
        assertEquals(0.8F, ((GeoEntityRenderer<?>) dandy).getScaleWidth());
        assertEquals(id("geo/dandybloomer.geo.json"), ClientRig.geoFile(CavebloomerContent.DANDY.get()));
        List<RenderType> dandyDrawn = ClientRig.render(dandy, ClientRig.entity(CavebloomerContent.DANDY.get()));
        // The drawn list goes into the failure message, so a failing run shows which layers were
        // issued.
        assertFalse(dandyDrawn.contains(BUDDING_GLOW), dandyDrawn.toString());

        var budding = ClientRig.renderer(CavebloomerContent.BUDDING.get());
        assertEquals(1.0F, ((GeoEntityRenderer<?>) budding).getScaleWidth());
        assertEquals(id("geo/budding_bloomer.geo.json"), ClientRig.geoFile(CavebloomerContent.BUDDING.get()));
        List<RenderType> buddingDrawn = ClientRig.render(budding, ClientRig.entity(CavebloomerContent.BUDDING.get()));
        assertTrue(buddingDrawn.contains(BUDDING_GLOW), buddingDrawn.toString());

        // Both impact types share the zap's carrier renderer, and with it the invisible body
        // checked in the zap renderer test.
        assertInstanceOf(AttackCarrierRenderer.class, ClientRig.renderer(CavebloomerContent.SHOCK_IMPACT.get()));
        assertInstanceOf(AttackCarrierRenderer.class, ClientRig.renderer(CavebloomerContent.POISON_IMPACT.get()));
    }
}
