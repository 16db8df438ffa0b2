/*
 * Checks how the three springslime entity types are drawn. The spring uses a GeckoLib model read
 * from geo/violetsplat.geo.json, the projectile uses vanilla's ThrownItemRenderer, and the fade
 * uses NoopRenderer, which draws nothing.
 */
package com.hp.thermalshockreforged.client.springslime;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.springslime.SpringslimeContent;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Springslime splat, thrown slime and fade. */
class SpringslimeRenderersTest {
    /**
     * Runs ModHost.get() once, before the renderer lookups.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void splatIsAGeckoLibModelTheThrownSlimeAnItemAndTheFadeNothing() {
        assertEquals(id("geo/violetsplat.geo.json"), ClientRig.geoFile(SpringslimeContent.SPRING.get()));
        // Only the renderer class is asserted; which item the projectile shows is not checked
        // here.
        assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(SpringslimeContent.PROJECTILE.get()));
        assertInstanceOf(NoopRenderer.class, ClientRig.renderer(SpringslimeContent.FADE.get()));
    }
}
