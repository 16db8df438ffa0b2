/*
 * Checks that the blinding lantern's flash ring is drawn from its ring model with no shadow and a
 * yellow eyes-layer glow.
 */
package com.hp.thermalshockreforged.client.flashring;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The blinding lantern's flash ring: its ring model, no shadow, a yellow glow. */
class BlindingLanternFlashRingRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void flashRingGlowsYellowWithoutAShadow() {
        var renderer = ClientRig.renderer(BlindingLanternFlashRingContent.FLASH_RING.get());
        // A shadow radius of 0 means no shadow is drawn under the ring.
        assertEquals(0F, renderer.getShadowRadius());
        assertEquals(id("geo/lantern_flash_ring.geo.json"), ClientRig.geoFile(BlindingLanternFlashRingContent.FLASH_RING.get()));
        // The render goes through a freshly made ring entity, and the glow is found among the
        // render types it used.
        List<RenderType> drawn = ClientRig.render(renderer, ClientRig.entity(BlindingLanternFlashRingContent.FLASH_RING.get()));
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/yellow_light_flash.png"))), drawn.toString());
    }
}
