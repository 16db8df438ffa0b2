/*
 * Renders one ribbonblade galvanite with a look pitch of 45 through its registered renderer and
 * checks that it draws a single translucent layer with its texture. It then reads the head bone of
 * the baked model from GeckoLib's cache to check the bone's x rotation.
 */
package com.hp.thermalshockreforged.client.ribbonblade;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeGalvaniteEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The ribbonblade galvanite turns its head by the look angles and is drawn with the texture it carries. */
class RibbonbladeRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void ribbonbladeLooksAround() {
        // The cached bone is fetched before rendering but asserted only after it, because the
        // pitch is expected to be applied to it while drawing.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/ribbonblade_galvanite.geo.json")).getBone("head").orElseThrow();
        RibbonbladeGalvaniteEntity ribbonblade = ClientRig.pitched(ClientRig.entity(RibbonbladeContent.RIBBONBLADE.get()), 45);
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/ribbonblade.png"))),
                ClientRig.render(ClientRig.renderer(RibbonbladeContent.RIBBONBLADE.get()), ribbonblade));
        // The pitch is negated and turned into radians: 45 degrees gives about -0.7854, within
        // 1e-5.
        assertEquals(-45 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
    }
}
