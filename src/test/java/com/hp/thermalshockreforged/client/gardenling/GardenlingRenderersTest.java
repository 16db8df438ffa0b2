/*
 * Checks the gardenling's model file, a texture chosen by the name the entity reports, and its
 * eyes-layer glow.
 */
package com.hp.thermalshockreforged.client.gardenling;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The gardenling's model, texture and glow. */
class GardenlingRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void gardenlingIsTexturedByNameAndGlows() {
        GardenlingEntity gardenling = ClientRig.entity(GardenlingContent.GARDENLING.get());
        assertEquals(id("geo/gardenling.geo.json"), ClientRig.geoFile(GardenlingContent.GARDENLING.get()));
        var renderer = ClientRig.renderer(GardenlingContent.GARDENLING.get());
        // The expected path is built from gardenling.texture(), so the check follows whatever name
        // the entity carries rather than a fixed file.
        assertEquals(id("textures/entities/" + gardenling.texture() + ".png"), renderer.getTextureLocation(gardenling));
        List<RenderType> drawn = ClientRig.render(renderer, gardenling);
        // The glow is a separate eyes layer among the render types the draw used.
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/gardenling_glow.png"))), drawn.toString());
    }
}
