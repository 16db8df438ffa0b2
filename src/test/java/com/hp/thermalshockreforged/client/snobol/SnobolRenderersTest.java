/*
 * Checks the snobol renderers and one of their particles. Each of the three snobol kinds must map
 * to its own geometry file. The plain snobol must draw one translucent pass whose texture name
 * comes from the entity itself, and the blast entity must yield no render types at all. A second
 * test spawns the toxic bubble particle, checks its lifetime range and checks that it climbs on
 * its own.
 */
package com.hp.thermalshockreforged.client.snobol;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.snobol.SnobolBlastEntity;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;
import com.hp.thermalshockreforged.entity.snobol.SnobolEntity;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Snobol, explosive snobol, siibol models, the invisible blast and the toxic bubble particle. */
class SnobolRenderersTest {
    /**
     * Runs once before the tests, so ModHost.get() has been called before any registry entry is
     * read.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void eachSnobolHasItsOwnModelAndTheBlastDrawsNothing() {
        assertEquals(id("geo/snobol.geo.json"), ClientRig.geoFile(SnobolContent.SNOBOL.get()));
        assertEquals(id("geo/snobomb.geo.json"), ClientRig.geoFile(SnobolContent.EXPLOSIVE_SNOBOL.get()));
        assertEquals(id("geo/sybol.geo.json"), ClientRig.geoFile(SnobolContent.SIIBOL.get()));
        SnobolEntity snobol = ClientRig.entity(SnobolContent.SNOBOL.get());
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(SnobolContent.SNOBOL.get()), snobol);
        // The path is built from snobol.texture(), so the expected texture follows whatever the
        // entity reports instead of a fixed name.
        assertEquals(List.of(RenderType.entityTranslucent(id("textures/entities/" + snobol.texture() + ".png"))), drawn);
        SnobolBlastEntity blast = ClientRig.entity(SnobolContent.BLAST.get());
        // An empty list means the blast's renderer issued no draw at all.
        assertEquals(List.of(), ClientRig.render(ClientRig.renderer(SnobolContent.BLAST.get()), blast));
    }

    @Test
    void toxicBubbleRisesForItsTwentyToFortyTickLife() {
        // The bubble is spawned at y 80 with zero velocity, so any height it gains comes from the
        // particle's own motion.
        Particle bubble = ClientRig.particle(SnobolContent.TOXIC_BUBBLE.get(), SnobolContent.TOXIC_BUBBLE.get(), 9000.5, 80, 9000.5, 0, 0, 0);
        assertTrue(bubble.getLifetime() >= 20 && bubble.getLifetime() < 40, "lifetime " + bubble.getLifetime());
        bubble.tick();
        assertTrue(bubble.isAlive());
        // After one tick the bottom of its box must be above 80.03, so the bubble rose more than
        // 0.03 blocks in that tick with no spawn speed.
        assertTrue(bubble.getBoundingBox().minY > 80.03, "rose to " + bubble.getBoundingBox().minY);
    }
}
