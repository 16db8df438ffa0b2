/*
 * Checks the moonoid and the starrite with one shared helper. Each must render exactly one
 * translucent layer on whatever texture its renderer reports, and each must map to
 * moonoid.geo.json.
 */
package com.hp.thermalshockreforged.client.moonoid;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.moonoid.LunarFaunaContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Moonoid and starrite share one renderer and model, each with its own texture. */
class LunarFaunaRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Works for any entity type: it creates an instance and fetches that type's registered
     * renderer through ClientRig.
     */
    private static <T extends Entity> void assertDrawnWithItsTexture(EntityType<T> type) {
        T entity = ClientRig.entity(type);
        var renderer = ClientRig.renderer(type);
        // The expected texture is taken from the renderer's own getTextureLocation, so this checks
        // that the single drawn layer uses it, not a fixed path.
        assertEquals(List.of(RenderType.entityTranslucent(renderer.getTextureLocation(entity))), ClientRig.render(renderer, entity));
        // Both types must resolve to the same geometry file.
        assertEquals(id("geo/moonoid.geo.json"), ClientRig.geoFile(type));
    }

    @Test
    void moonoidAndStarriteRenderThroughTheSharedModel() {
        assertDrawnWithItsTexture(LunarFaunaContent.MOONOID.get());
        assertDrawnWithItsTexture(LunarFaunaContent.STARRITE.get());
    }
}
