/*
 * Checks the graver family's renderers. The graver and assimilator must use their own model files,
 * and the plain graver must draw one layer only. The neon lime graver and razoraptor must add an
 * eyes-layer glow, and the razoraptor must have its shadow.
 */
package com.hp.thermalshockreforged.client.gravers;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.gravers.GraverContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The graver family's models; the neon lime graver and the razoraptor glow, the others do not. */
class GraverRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Draws a freshly made entity of the given type with a freshly fetched renderer and returns
     * the render types used.
     */
    private static <T extends Entity> List<RenderType> drawn(EntityType<T> type) {
        return ClientRig.render(ClientRig.renderer(type), ClientRig.entity(type));
    }

    @Test
    void eachGraverHasItsModelAndOnlyNeonAndRazoraptorGlow() {
        assertEquals(id("geo/chorpse.geo.json"), ClientRig.geoFile(GraverContent.GRAVER.get()));
        assertEquals(id("geo/infected_snobol.geo.json"), ClientRig.geoFile(GraverContent.ASSIMILATOR.get()));
        // One render type means the plain graver draws its base texture and no glow layer.
        assertEquals(1, drawn(GraverContent.GRAVER.get()).size());
        assertTrue(drawn(GraverContent.NEON.get()).contains(RenderType.eyes(id("textures/entities/neon_lime_graver.png"))));
        // The razoraptor's glow texture is looked up under its own file name.
        assertTrue(drawn(GraverContent.RAZORAPTOR.get()).contains(RenderType.eyes(id("textures/entities/razoraptroglow.png"))));
        assertEquals(0.7F, ClientRig.renderer(GraverContent.RAZORAPTOR.get()).getShadowRadius());
    }
}
