/*
 * Renders several legacy monsters through ClientRig and checks the GeckoLib model file, head
 * rotation, glow layer and shadow size each should have. ClientRig.render returns the render types
 * that were drawn, so a glow appears as an eyes render type, and a list with a single entry means
 * no glow. The magnetite head bone is taken from the shared baked-model cache before rendering;
 * its rotation is read afterwards to see what the renderer wrote.
 */
package com.hp.thermalshockreforged.client.legacy;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.legacy.LegacyContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Legacy monsters (sola, spectre, lil jelly, magnetite), registered through ProtoiRenderers. */
class LegacyMonsterRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void magnetiteGlowsAndTurnsItsHead() {
        assertEquals(id("geo/magnetite.geo.json"), ClientRig.geoFile(MagnetiteContent.MAGNETITE.get()));
        // The bone is looked up once in the global cache, so after the render pass getRotX shows
        // the value written into this same cached object.
        GeoBone magnetiteHead = GeckoLibCache.getBakedModels().get(id("geo/magnetite.geo.json")).getBone("head").orElseThrow();
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(MagnetiteContent.MAGNETITE.get()),
                ClientRig.pitched(ClientRig.entity(MagnetiteContent.MAGNETITE.get()), 30));
        // A 30 degree pitch must come out as an X rotation of -30 * DEG_TO_RAD, about -0.5236
        // radians; the 1e-5 tolerance absorbs float rounding.
        assertEquals(-30 * Mth.DEG_TO_RAD, magnetiteHead.getRotX(), 1e-5);
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/magnetite_glow.png"))), drawn.toString());

        assertEquals(id("geo/specter.geo.json"), ClientRig.geoFile(LegacyContent.SPECTRE.get()));
        // The spectre is rendered pitched but nothing is asserted; the call only has to complete
        // without throwing.
        ClientRig.render(ClientRig.renderer(LegacyContent.SPECTRE.get()), ClientRig.pitched(ClientRig.entity(LegacyContent.SPECTRE.get()), 30));

        List<RenderType> jelly = ClientRig.render(ClientRig.renderer(LegacyContent.LIL_JELLY.get()), ClientRig.entity(LegacyContent.LIL_JELLY.get()));
        // Exactly one render type means only the base layer is drawn, with no glow layer.
        assertEquals(1, jelly.size(), "lil jelly has no glow: " + jelly);
        // Sola is not rendered; only its renderer's shadow radius of 0.3 is checked.
        assertEquals(0.3F, ClientRig.renderer(LegacyContent.SOLA.get()).getShadowRadius());
    }
}
