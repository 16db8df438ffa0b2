/*
 * Renders a Benzor pitched 15 degrees and checks the render types it issues in order. It also
 * checks that the baked head bone took the pitch as its rotation.
 */
package com.hp.thermalshockreforged.client.benzor;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The Benzor turns its head by the look angles and draws its glow over its texture. */
class BenzorRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void benzorLooksAroundAndGlows() {
        // The head bone is fetched from GeckoLib's shared baked-model cache before rendering. The
        // render writes its rotation into this same object, so it can be read afterwards.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/benzor.geo.json")).getBone("head").orElseThrow();
        BenzorEntity benzor = ClientRig.pitched(ClientRig.entity(BenzorContent.BENZOR.get()), 15);
        // List equality also fixes the order: the translucent texture layer first, then the eyes
        // glow layer.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/benzor.png")), RenderType.eyes(id("textures/entities/benzorglow.png"))),
                ClientRig.render(ClientRig.renderer(BenzorContent.BENZOR.get()), benzor));
        // The pitch in degrees becomes a negated X rotation in radians: 15 degrees gives about
        // -0.2618.
        assertEquals(-15 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
    }
}
