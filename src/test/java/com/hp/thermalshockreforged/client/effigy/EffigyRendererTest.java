/*
 * Renders an effigy pitched 35 degrees. Checks that it issues exactly one translucent layer with
 * the effigy texture and that the baked head bone took the pitch.
 */
package com.hp.thermalshockreforged.client.effigy;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** The effigy turns its head by the look angles and is drawn with the texture it carries. */
class EffigyRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void effigyLooksAround() {
        // The bone is shared with the renderer through GeckoLib's cache, so it shows the rotation
        // once the render call returns.
        GeoBone head = GeckoLibCache.getBakedModels().get(id("geo/effigy.geo.json")).getBone("head").orElseThrow();
        EffigyEntity effigy = ClientRig.pitched(ClientRig.entity(EffigyContent.EFFIGY.get()), 35);
        // Exactly one layer is issued: unlike the Benzor, there is no glow pass.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/effigy.png"))),
                ClientRig.render(ClientRig.renderer(EffigyContent.EFFIGY.get()), effigy));
        // 35 degrees gives about -0.6109 radians on the head's X axis.
        assertEquals(-35 * Mth.DEG_TO_RAD, head.getRotX(), 1e-5);
    }
}
