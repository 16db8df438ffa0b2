/*
 * Checks that the Sopel mob's renderer takes geo/sopel.geo.json and that rendering a fresh entity
 * includes an eyes pass with the sopelglow texture.
 */
package com.hp.thermalshockreforged.client.sopel;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The High Director Sopel mob's model and glow. */
class HighDirectorSopelRendererTest {
    /**
     * Runs ModHost.get() once, before the test and its registry lookups.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void sopelGlows() {
        assertEquals(id("geo/sopel.geo.json"), ClientRig.geoFile(SopelEntityContent.SOPEL.get()));
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(SopelEntityContent.SOPEL.get()),
                ClientRig.entity(SopelEntityContent.SOPEL.get()));
        // contains is used, so other passes in the list do not matter and only the glow layer is
        // asserted.
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/sopelglow.png"))), drawn.toString());
    }
}
