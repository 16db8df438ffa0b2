/*
 * Renders the active and the dormant monolith, both pitched by 20 degrees. For each it checks the
 * effect on the shared head bone of monolith.geo.json, the 1.7 width scale, and whether the glow
 * eyes layer is drawn. Both renderers use the same cached bone, so the test resets its rotation
 * between the two renders, and the dormant check depends on that reset.
 */
package com.hp.thermalshockreforged.client.monolith;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.monolith.MonolithContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The active monolith (scale 1.7, turns its head, glows) and the dormant one (still, dark). */
class MonolithRenderersTest {
    /**
     * The glow layer is built once as an eyes render type and compared by equality against each
     * render's list.
     */
    private static final RenderType GLOW = RenderType.eyes(id("textures/entities/monolith25glow.png"));

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void activeMonolithIsLargeTurnsAndGlowsWhileTheDormantOneDoesNot() {
        // Looked up once in the global baked-model cache; both renders below act on this same bone
        // object.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/monolith.geo.json")).getBone("head").orElseThrow();
        var active = ClientRig.renderer(MonolithContent.ACTIVE.get());
        List<RenderType> drawn = ClientRig.render(active, ClientRig.pitched(ClientRig.entity(MonolithContent.ACTIVE.get()), 20));
        // A 20 degree pitch becomes -20 * DEG_TO_RAD, about -0.349 radians, on the head's X axis.
        assertEquals(-20 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
        // The cast to GeoEntityRenderer is needed to read the width scale, which must be 1.7.
        assertEquals(1.7F, ((GeoEntityRenderer<?>) active).getScaleWidth());
        assertTrue(drawn.contains(GLOW), drawn.toString());

        // Without this reset, the -0.349 left by the active render would remain on the shared
        // bone, and the dormant check for 0 would fail.
        head.setRotX(0);
        var dormant = ClientRig.renderer(MonolithContent.DORMANT.get());
        List<RenderType> still = ClientRig.render(dormant, ClientRig.pitched(ClientRig.entity(MonolithContent.DORMANT.get()), 20));
        // Zero after rendering means the dormant renderer left the head untouched despite the
        // pitch.
        assertEquals(0, head.getRotX());
        assertEquals(1.7F, ((GeoEntityRenderer<?>) dormant).getScaleWidth());
        assertFalse(still.contains(GLOW), still.toString());
    }
}
