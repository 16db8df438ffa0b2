/*
 * Renders one skullscor entity with a look pitch of 50 through its registered renderer and
 * compares the render types used. It then checks the x rotation of the head bone in the baked
 * GeckoLib model held in the shared cache. The bone is fetched first but asserted only after the
 * render, because its rotation is expected to be set while drawing.
 */
package com.hp.thermalshockreforged.client.pots;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.pots.SkullscorEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The skullscor turns its head by the look angles and is drawn with the texture it carries. */
class SkullscorRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void skullscorLooksAround() {
        // The bone comes from GeckoLib's baked model cache; orElseThrow fails the test if the
        // model has no head bone.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/skullscor.geo.json")).getBone("head").orElseThrow();
        SkullscorEntity skullscor = ClientRig.pitched(ClientRig.entity(PotContent.SKULLSCOR.get()), 50);
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/skullscor.png"))),
                ClientRig.render(ClientRig.renderer(PotContent.SKULLSCOR.get()), skullscor));
        // The pitch is negated and turned into radians: 50 degrees gives about -0.8727, within
        // 1e-5.
        assertEquals(-50 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
    }
}
