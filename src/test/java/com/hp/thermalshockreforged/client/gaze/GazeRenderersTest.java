/*
 * Checks the gaze mobs' client side: the lanternbearer and lens model files, the spirit's shadow,
 * and the lantern death entity drawn with a NoopRenderer. It also checks a lens visage particle
 * that lives one tick without moving.
 */
package com.hp.thermalshockreforged.client.gaze;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.entity.NoopRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lanternbearer, lens and spirit models, the invisible lantern death task and the one-tick lens visages. */
class GazeRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void gazeMobsHaveTheirModelsAndTheLensVisagesFlashOnce() {
        assertEquals(id("geo/lanternbearer.geo.json"), ClientRig.geoFile(GazeContent.LANTERNBEARER.get()));
        assertEquals(id("geo/lens.geo.json"), ClientRig.geoFile(GazeContent.LENS.get()));
        assertEquals(0.3F, ClientRig.renderer(GazeContent.SPIRIT.get()).getShadowRadius());
        // A NoopRenderer draws nothing, so the lantern death entity stays invisible.
        assertInstanceOf(NoopRenderer.class, ClientRig.renderer(GazeContent.LANTERN_DEATH.get()));
        // The visage is spawned with velocity 1 on each axis. Its bounding box bottom still at y
        // 80 after a tick shows it did not move.
        Particle visage = ClientRig.particle(GazeContent.LENS_VISAGE_2.get(), GazeContent.LENS_VISAGE_2.get(), 9000.5, 80, 9000.5, 1, 1, 1);
        assertEquals(1, visage.getLifetime());
        visage.tick();
        assertEquals(80, visage.getBoundingBox().minY, 1e-9);
        visage.tick();
        // With a lifetime of 1 it is still alive after the first tick and removed after the
        // second.
        assertFalse(visage.isAlive());
    }
}
