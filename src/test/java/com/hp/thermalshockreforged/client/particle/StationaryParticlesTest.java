package com.hp.thermalshockreforged.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** W06: the combat/hit particle providers registered by ClientEvents.particles (VFX triggers and flipbook flashes). */
class StationaryParticlesTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static Particle make(SimpleParticleType type, double dx) {
        return ClientRig.particle(type, type, 9000.5, 80, 9000.5, dx, 0, 0);
    }

    private static double x(Particle particle) {
        return particle.getBoundingBox().getCenter().x;
    }

    @Test
    void prismClusterFliesOneTickAtItsLaunchVelocityThenEnds() {
        Particle prism = make(WeaponContent.PRISM_CLUSTER.get(), 0.5);
        assertEquals(1, prism.getLifetime());
        prism.tick();
        assertTrue(prism.isAlive());
        assertEquals(9001.0, x(prism), 1e-6);
        prism.tick();
        assertFalse(prism.isAlive());
    }

    @Test
    void hitTriggersAreFullBrightStillAndLastOneTick() {
        Particle cryo = make(ElementalCombat.HIT_CRYO.get(), 0.5);
        Particle smallOrb = make(ModEntities.ORB_RED_SMOL.get(), 0.5);
        assertEquals(0xF000F0, cryo.getLightColor(0));
        assertEquals(0, cryo.getLifetime());
        cryo.tick();
        assertFalse(cryo.isAlive());
        // the small red orb ignores the spawn velocity (multiplier 0)
        smallOrb.tick();
        assertEquals(9000.5, x(smallOrb), 1e-6);
    }

    @Test
    void zapFlashPlaysItsEightFrameFlipbookInPlace() {
        Particle zap = make(ModEntities.ZAP_PARTICLE.get(), 0.5);
        assertEquals(8, zap.getLifetime());
        assertEquals(0xF000F0, zap.getLightColor(0));
        for (int i = 0; i < 8; i++) zap.tick();
        assertTrue(zap.isAlive());
        assertEquals(9000.5, x(zap), 1e-6);
        zap.tick();
        assertFalse(zap.isAlive());
    }
}
