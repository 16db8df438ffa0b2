/*
 * Checks that the damaging aura effect hides its HUD icon and that the bloomer aura particle lives
 * exactly 20 ticks without moving. The particle is spawned with speed 1 on every axis, so a bottom
 * still at y 80 after twenty ticks shows that the spawn velocity is not applied.
 */
package com.hp.thermalshockreforged.client.status.aura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The damaging aura's icon is hidden; the bloomer aura particle glows in place for a second. */
class AuraClientTest {
    /**
     * Runs ModHost.get() once, before the effect and particle lookups.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void auraIconIsHiddenAndItsParticleStaysPutForTwentyTicks() {
        // The extension is looked up by the effect itself, which is how the map is keyed.
        var extension = ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.get(AuraContent.DAMAGING_AURA.get());
        assertFalse(extension.isVisibleInGui(new MobEffectInstance(AuraContent.DAMAGING_AURA, 100)));
        Particle aura = ClientRig.particle(AuraContent.BLOOMER_AURA.get(), AuraContent.BLOOMER_AURA.get(), 9000.5, 80, 9000.5, 1, 1, 1);
        assertEquals(20, aura.getLifetime());
        // Twenty ticks reach the lifetime exactly and the particle must still be alive; the 21st
        // tick below removes it.
        for (int i = 0; i < 20; i++) aura.tick();
        assertTrue(aura.isAlive());
        assertEquals(80, aura.getBoundingBox().minY, 1e-9);
        aura.tick();
        assertFalse(aura.isAlive());
    }
}
