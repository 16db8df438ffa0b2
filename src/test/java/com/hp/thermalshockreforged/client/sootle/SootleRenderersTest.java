/*
 * Renders an active and an idle sootle, both pitched 12 degrees, and reads the head bone of the
 * shared baked sootling model after each render. The active renderer must leave the head at -12
 * degrees in radians, while the idle one must leave it untouched. Both renders must include the
 * eyes pass with the sootleglow texture.
 */
package com.hp.thermalshockreforged.client.sootle;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.sootle.SootleContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Active and idle sootles share the glowing sootling model; only the active one turns its head. */
class SootleRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void activeSootleTurnsItsHeadIdleOneDoesNotBothGlow() {
        // Both renderers pose this one baked bone from GeckoLib's cache, so its rotation after a
        // render shows what that renderer did.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/sootling.geo.json")).getBone("head").orElseThrow();
        List<RenderType> active = ClientRig.render(ClientRig.renderer(SootleContent.SOOTLE.get()),
                ClientRig.pitched(ClientRig.entity(SootleContent.SOOTLE.get()), 12));
        // -12 × Mth.DEG_TO_RAD is about -0.2094 rad: the head turns by the pitch with the sign
        // flipped.
        assertEquals(-12 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
        assertTrue(active.contains(RenderType.eyes(id("textures/entities/sootleglow.png"))), active.toString());
        // Clears the rotation left by the active render; the idle check expects 0 afterwards,
        // which holds only if the idle renderer never sets the bone.
        head.setRotX(0);
        List<RenderType> idle = ClientRig.render(ClientRig.renderer(SootleContent.SOOTLE_IDLE.get()),
                ClientRig.pitched(ClientRig.entity(SootleContent.SOOTLE_IDLE.get()), 12));
        assertEquals(0, head.getRotX());
        assertTrue(idle.contains(RenderType.eyes(id("textures/entities/sootleglow.png"))), idle.toString());
    }
}
