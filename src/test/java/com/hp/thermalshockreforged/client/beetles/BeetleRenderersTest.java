/*
 * Checks the three beetle types against their GeckoLib geometry files and two of their shadow
 * radii. Also checks that rendering one crasher or one dormant beetle issues exactly one render
 * type.
 */
package com.hp.thermalshockreforged.client.beetles;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.beetles.BeetleContent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Crasher, thrasher and dormant beetle renderers draw their own models. */
class BeetleRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Renders a new entity of the type with its registered renderer and counts the render types
     * the rig recorded, so 1 means a single draw layer.
     */
    private static <T extends Entity> int drawn(EntityType<T> type) {
        return ClientRig.render(ClientRig.renderer(type), ClientRig.entity(type)).size();
    }

    @Test
    void eachBeetleDrawsItsModel() {
        // The geometry files do not share the entities' names (the crasher uses beetle_bastion),
        // so these lines pin the mapping.
        assertEquals(id("geo/beetle_bastion.geo.json"), ClientRig.geoFile(BeetleContent.CRASHER.get()));
        assertEquals(id("geo/blood_beetle.geo.json"), ClientRig.geoFile(BeetleContent.THRASHER.get()));
        assertEquals(id("geo/springy.geo.json"), ClientRig.geoFile(BeetleContent.DORMANT.get()));
        // A radius of 0 means the dormant beetle draws no shadow. The crasher's radius is 1.5
        // blocks.
        assertEquals(1.5F, ClientRig.renderer(BeetleContent.CRASHER.get()).getShadowRadius());
        assertEquals(0F, ClientRig.renderer(BeetleContent.DORMANT.get()).getShadowRadius());
        assertEquals(1, drawn(BeetleContent.CRASHER.get()));
        assertEquals(1, drawn(BeetleContent.DORMANT.get()));
    }
}
