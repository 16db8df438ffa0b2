/*
 * Checks the chilloo and springling geometry files and that rendering a chilloo pitched 10 degrees
 * turns its baked head bone. Also checks the raincatcher's shadow radius.
 */
package com.hp.thermalshockreforged.client.ecosystem;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Chilloo, springling and raincatcher. */
class EcosystemRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void chillooTurnsItsHead() {
        assertEquals(id("geo/chilloo.geo.json"), ClientRig.geoFile(EcosystemContent.CHILLOO.get()));
        // Read from GeckoLib's shared baked-model cache. The render below writes its rotation into
        // this same bone.
        GeoBone chillooHead = GeckoLibCache.getBakedModels().get(id("geo/chilloo.geo.json")).getBone("head").orElseThrow();
        ClientRig.render(ClientRig.renderer(EcosystemContent.CHILLOO.get()), ClientRig.pitched(ClientRig.entity(EcosystemContent.CHILLOO.get()), 10));
        // 10 degrees becomes -10 times DEG_TO_RAD, about -0.1745 radians.
        assertEquals(-10 * Mth.DEG_TO_RAD, chillooHead.getRotX(), 1e-5);

        assertEquals(id("geo/springy.geo.json"), ClientRig.geoFile(EcosystemContent.SPRINGLING.get()));
        // This render has no assertion of its own. It passes as long as rendering a pitched
        // springling does not throw.
        ClientRig.render(ClientRig.renderer(EcosystemContent.SPRINGLING.get()),
                ClientRig.pitched(ClientRig.entity(EcosystemContent.SPRINGLING.get()), 10));
        assertEquals(0.5F, ClientRig.renderer(EcosystemContent.RAINCATCHER.get()).getShadowRadius());
    }
}
