/*
 * Checks that the giant laser test entity is drawn from the giant beacon model at three times its
 * size, with the beacon texture as an eyes-layer glow.
 */
package com.hp.thermalshockreforged.client.giantlaser;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The giant laser test beacon, three times its model size, glowing. */
class GiantLaserTestRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void beaconIsTripleSizeAndGlows() {
        var renderer = ClientRig.renderer(GiantLaserTestContent.GIANT_LASER.get());
        // getScaleWidth is only on GeoEntityRenderer, so the renderer is cast to it. A value of 3
        // means the model is drawn three times its width.
        assertEquals(3F, ((GeoEntityRenderer<?>) renderer).getScaleWidth());
        assertEquals(id("geo/giantbeacon.geo.json"), ClientRig.geoFile(GiantLaserTestContent.GIANT_LASER.get()));
        List<RenderType> drawn = ClientRig.render(renderer, ClientRig.entity(GiantLaserTestContent.GIANT_LASER.get()));
        // The beacon texture itself is drawn as an eyes layer, so it is found among the render
        // types the draw used.
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/giantbeacon.png"))), drawn.toString());
    }
}
