/*
 * Renders the mangler types and checks their models, shadow and glow layers. Only the summoned
 * mangler's geo file, mangler25.geo.json, is checked. The plain mangler must draw a single layer.
 * The herald must have a 1.5 shadow radius and include the heraldglow eyes layer among the render
 * types it draws.
 */
package com.hp.thermalshockreforged.client.mangler;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mangler and summoned mangler share the dark mangler model; the herald is larger-shadowed and glows. */
class ManglerRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void onlyTheHeraldGlows() {
        assertEquals(id("geo/mangler25.geo.json"), ClientRig.geoFile(ManglerContent.SUMMONED_MANGLER.get()));
        List<RenderType> mangler = ClientRig.render(ClientRig.renderer(ManglerContent.MANGLER.get()), ClientRig.entity(ManglerContent.MANGLER.get()));
        // A single render type means the plain mangler has no glow layer.
        assertEquals(1, mangler.size(), mangler.toString());
        var herald = ClientRig.renderer(ManglerContent.HERALD.get());
        assertEquals(1.5F, herald.getShadowRadius());
        List<RenderType> drawn = ClientRig.render(herald, ClientRig.entity(ManglerContent.HERALD.get()));
        // contains is used instead of equality, so the list may also hold the herald's base layer.
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/heraldglow.png"))), drawn.toString());
    }
}
