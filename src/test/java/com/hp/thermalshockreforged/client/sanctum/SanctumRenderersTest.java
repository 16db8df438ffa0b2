/*
 * Checks the sanctum entity renderers and two sanctum particles. The err field renderer must hide
 * the body and cast no shadow. The other mobs are checked by geometry file, renderer scale or the
 * eyes layers they draw. The particle test spawns a turquoise explosion with velocity 1 on each
 * axis and a frost ring at rest. It checks that the explosion ends after one tick without moving
 * and that the ring is full bright.
 */
package com.hp.thermalshockreforged.client.sanctum;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Sanctum mobs, the invisible err field and the sanctum particles. */
class SanctumRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void errFieldIsInvisibleAndTheSanctumMobsUseTheirModels() {
        // assertInstanceOf returns the renderer already cast, so ErrFieldRenderer's isBodyVisible
        // can be called on it directly.
        ErrFieldRenderer err = assertInstanceOf(ErrFieldRenderer.class, ClientRig.renderer(SanctumContent.ERR.get()));
        assertFalse(err.isBodyVisible(ClientRig.entity(SanctumContent.ERR.get())));
        // A shadow radius of 0 means no shadow is cast under the field either.
        assertEquals(0, err.getShadowRadius());

        assertEquals(id("geo/kilolyte.geo.json"), ClientRig.geoFile(SanctumContent.KILOLYTE.get()));
        // The width scale must be exactly 2.0F, and the cast requires the kilolyte renderer to be
        // a GeckoLib entity renderer.
        assertEquals(2.0F, ((GeoEntityRenderer<?>) ClientRig.renderer(SanctumContent.KILOLYTE.get())).getScaleWidth());
        // The ripple mob is expected to use the trojan geometry rather than a file named after
        // itself.
        assertEquals(id("geo/trojan.geo.json"), ClientRig.geoFile(SanctumContent.SANCTUM_RIPPLE.get()));
        assertEquals(id("geo/errant.geo.json"), ClientRig.geoFile(SanctumContent.SANCTUM_ERRANT.get()));
        List<RenderType> pylon = ClientRig.render(ClientRig.renderer(SanctumContent.GUARDIAN_PYLON.get()),
                ClientRig.entity(SanctumContent.GUARDIAN_PYLON.get()));
        // Checked by containment, so any other layers drawn beside the eyes layer do not fail the
        // test.
        assertTrue(pylon.contains(RenderType.eyes(id("textures/entities/surge_pylon.png"))), pylon.toString());
        List<RenderType> ripple = ClientRig.render(ClientRig.renderer(SanctumContent.RIPPLE.get()), ClientRig.entity(SanctumContent.RIPPLE.get()));
        assertTrue(ripple.contains(RenderType.eyes(id("textures/entities/ripple_glow.png"))), ripple.toString());
    }

    @Test
    void turquoiseExplosionIgnoresItsSpawnVelocityAndFrostRingIsFullBright() {
        Particle explode = ClientRig.particle(SanctumContent.TURQ_EXPLODE.get(), SanctumContent.TURQ_EXPLODE.get(), 9000.5, 80, 9000.5, 1, 1, 1);
        Particle ring = ClientRig.particle(SanctumContent.FROST_RING.get(), SanctumContent.FROST_RING.get(), 9000.5, 80, 9000.5, 0, 0, 0);
        assertEquals(0, explode.getLifetime());
        // Full-bright packed light; the ring was spawned at rest and is never ticked.
        assertEquals(0xF000F0, ring.getLightColor(0));
        explode.tick();
        assertFalse(explode.isAlive());
        // The box bottom is still at the spawn y of 80 after the tick, so the upward velocity of 1
        // was not applied.
        assertEquals(80, explode.getBoundingBox().minY, 1e-9);
    }
}
