/*
 * Tests the client-side extensions of the mod's status effects and one of their particles. The
 * helper fetches each effect's registered IClientMobEffectExtensions. The first test uses it to
 * check which effects hide their icon on the HUD (isVisibleInGui) and which hide it in the
 * inventory screen. The second test spawns a blood spiral particle and follows it through its
 * one-tick life.
 */
package com.hp.thermalshockreforged.client.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.status.StatusContent;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Status-effect icons hidden from the HUD and/or the inventory; the blood spiral/attack particles. */
class StatusClientTest {
    /**
     * Runs ModHost.get() once, before the effect holders are read.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * The extensions map is keyed by the effect itself, so the holder is unwrapped with value()
     * before the lookup.
     */
    private static IClientMobEffectExtensions of(Holder<MobEffect> effect) {
        return ClientExtensionsManager.MOB_EFFECT_EXTENSIONS.get(effect.value());
    }

    @Test
    void tremorsIsHiddenEverywhereChargeOnlyInTheInventoryFrostbiteOnlyOnTheHud() {
        MobEffectInstance tremors = new MobEffectInstance(StatusContent.TREMORS, 100);
        assertFalse(of(StatusContent.TREMORS).isVisibleInGui(tremors));
        assertFalse(of(StatusContent.TREMORS).isVisibleInInventory(tremors));
        // Charge is the reverse of frostbite: hidden in the inventory but shown on the HUD.
        MobEffectInstance charge = new MobEffectInstance(StatusContent.KNIGHTS_EDGE_CHARGE, 100);
        assertFalse(of(StatusContent.KNIGHTS_EDGE_CHARGE).isVisibleInInventory(charge));
        assertTrue(of(StatusContent.KNIGHTS_EDGE_CHARGE).isVisibleInGui(charge));
        MobEffectInstance frostbite = new MobEffectInstance(StatusContent.FROSTBITE, 100);
        assertFalse(of(StatusContent.FROSTBITE).isVisibleInGui(frostbite));
        assertTrue(of(StatusContent.FROSTBITE).isVisibleInInventory(frostbite));
    }

    @Test
    void bloodSpiralFliesOneTickWithItsSpawnVelocity() {
        Particle spiral = ClientRig.particle(StatusContent.BLOOD_SPIRAL.get(), StatusContent.BLOOD_SPIRAL.get(), 9000.5, 80, 9000.5, 0.25, 0, 0);
        // Lifetime 1 with spawn speed 0.25 on x: the first tick moves the centre from 9000.5 to
        // 9000.75, and the second tick removes the particle.
        assertEquals(1, spiral.getLifetime());
        spiral.tick();
        assertEquals(9000.75, spiral.getBoundingBox().getCenter().x, 1e-6);
        spiral.tick();
        assertFalse(spiral.isAlive());
    }
}
