/*
 * Checks the titan renderers. The frost titan has its own geometry, while the mantle titan and the
 * skeletal titan share geo/skeletitan.geo.json. Of the two titans rendered, only the mantle titan
 * adds the mantletitanglow eyes layer. The test also reads the mantle renderer's width scale.
 */
package com.hp.thermalshockreforged.client.titans;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.titans.TitanContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Skeletal, frost and mantle titans. */
class TitanRenderersTest {
    /**
     * Built once and matched against each render's list, so contains finds the glow by equality
     * with the render type the glow layer issues.
     */
    private static final RenderType MANTLE_GLOW = RenderType.eyes(id("textures/entities/mantletitanglow.png"));

    /**
     * Runs ModHost.get() once, before the titan types are read.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void frostTitanHasItsOwnModelAndOnlyTheMantleTitanGlows() {
        assertEquals(id("geo/frosttitan.geo.json"), ClientRig.geoFile(TitanContent.FROST_TITAN.get()));
        assertEquals(id("geo/skeletitan.geo.json"), ClientRig.geoFile(TitanContent.MANTLETITAN.get()));
        assertEquals(id("geo/skeletitan.geo.json"), ClientRig.geoFile(TitanContent.SKELETITAN.get()));

        // Kept in a variable because the same renderer is rendered and then cast to
        // GeoEntityRenderer to read its scale.
        var mantleRenderer = ClientRig.renderer(TitanContent.MANTLETITAN.get());
        List<RenderType> mantle = ClientRig.render(mantleRenderer, ClientRig.entity(TitanContent.MANTLETITAN.get()));
        assertTrue(mantle.contains(MANTLE_GLOW), mantle.toString());
        // A width scale of 1.6 draws the mantle titan 1.6 times as wide as the shared model.
        assertEquals(1.6F, ((GeoEntityRenderer<?>) mantleRenderer).getScaleWidth());
        List<RenderType> frost = ClientRig.render(ClientRig.renderer(TitanContent.FROST_TITAN.get()),
                ClientRig.entity(TitanContent.FROST_TITAN.get()));
        // The frost titan gets the same check, so the glow must belong to the mantle titan alone
        // and not to every titan.
        assertFalse(frost.contains(MANTLE_GLOW), frost.toString());
    }
}
