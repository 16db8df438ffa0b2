/*
 * Checks the protoi renderers through the shared client helpers. It compares the geometry files
 * for gamma and epsilon and the delta renderer's shadow radius. It also collects the render types
 * used when drawing a fresh sunbeam, gamma and epsilon. The sunbeam and epsilon must include an
 * eyes layer over their glow textures, and gamma must draw exactly one translucent layer with the
 * texture its renderer gives for that entity.
 */
package com.hp.thermalshockreforged.client.protoi;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.protoi.ProtoiContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Protoi gamma/delta/epsilon/sunbeam (only the sunbeam and epsilon glow). */
class ProtoiRenderersTest {
    /**
     * Kept as a constant because it is checked twice: present for the sunbeam, absent for epsilon.
     */
    private static final RenderType SUNBEAM_GLOW = RenderType.eyes(id("textures/entities/sunbeam_glow.png"));

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void eachProtoiHasItsModelAndOnlyTheSunbeamAndEpsilonGlow() {
        assertEquals(id("geo/protoi_gamma.geo.json"), ClientRig.geoFile(ProtoiContent.GAMMA.get()));
        // The shadow radius is compared with a float literal, so it must be exactly 0.8F.
        assertEquals(0.8F, ClientRig.renderer(ProtoiContent.DELTA.get()).getShadowRadius());
        List<RenderType> sunbeam = ClientRig.render(ClientRig.renderer(ProtoiContent.SUNBEAM.get()), ClientRig.entity(ProtoiContent.SUNBEAM.get()));
        assertTrue(sunbeam.contains(SUNBEAM_GLOW), sunbeam.toString());
        var gamma = ClientRig.entity(ProtoiContent.GAMMA.get());
        List<RenderType> gammaDrawn = ClientRig.render(ClientRig.renderer(ProtoiContent.GAMMA.get()), gamma);
        // The expected texture is taken from the same renderer, so this checks that exactly one
        // translucent layer is drawn, not a fixed texture path.
        assertEquals(List.of(RenderType.entityTranslucent(ClientRig.renderer(ProtoiContent.GAMMA.get()).getTextureLocation(gamma))), gammaDrawn);
        assertEquals(id("geo/protoi_epsilon.geo.json"), ClientRig.geoFile(ProtoiContent.EPSILON.get()));
        List<RenderType> epsilon = ClientRig.render(ClientRig.renderer(ProtoiContent.EPSILON.get()), ClientRig.entity(ProtoiContent.EPSILON.get()));
        assertTrue(epsilon.contains(RenderType.eyes(id("textures/entities/epsilon_glow.png"))), epsilon.toString());
        // Epsilon's glow must come from its own texture, not from the sunbeam's.
        assertFalse(epsilon.contains(SUNBEAM_GLOW));
    }
}
