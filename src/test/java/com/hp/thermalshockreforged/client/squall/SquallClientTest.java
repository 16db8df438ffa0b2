/*
 * Tests the squall's effects on the client. A squall placed four blocks from the local player
 * must, within 30 client ticks, show the red "seek light" overlay, shorten and cancel the fog
 * event and darken the fog colour. Once the squall is gone and 200 more ticks have passed, the fog
 * far distance must come back untouched. A second test spawns the four squall particle types and
 * checks their lifetimes and drift.
 */
package com.hp.thermalshockreforged.client.squall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The squall's darkness aura (fog and the "seek light" overlay) and the squall particles. */
class SquallClientTest {
    /**
     * Runs ModHost.get() once, before the client level and registries are used.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Spawns a particle of the given type at (9000.5, 80, 9000.5) with horizontal speed xd,
     * vertical speed yd and no z speed.
     */
    private static Particle particle(SimpleParticleType type, double xd, double yd) {
        return ClientRig.particle(type, type, 9000.5, 80, 9000.5, xd, yd, 0);
    }

    @Test
    void nearADarkSquallTheFogClosesInAndThePlayerIsToldToSeekLight() {
        ClientLevel level = ClientRig.clientLevel();
        LocalPlayer player = ClientRig.player();
        // The player and the squall share y 80 and z 9200.5 and sit 4 blocks apart on x (9000.5
        // against 9004.5).
        player.setPos(9000.5, 80, 9200.5);
        SquallEntity squall = SquallContent.SQUALL.get().create(level);
        squall.setPos(9004.5, 80, 9200.5);
        level.addFreshEntity(squall);
        // Blanks the overlay first, so the message checked below must have been set during these
        // ticks and not left over from earlier.
        Minecraft.getInstance().gui.setOverlayMessage(Component.empty(), false);
        // Thirty post-tick events drive the client-side aura; the effects must have taken hold
        // within that many ticks.
        for (int i = 0; i < 30; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(Component.translatable("message.thermal_shock_reforged.squall_seek_light").withStyle(ChatFormatting.RED),
                Minecraft.getInstance().gui.getOverlayMessage());
        // Posted with 192 as the far plane; the aura must pull it below 100.
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(Minecraft.getInstance().gameRenderer.getMainCamera(),
                1, 150, 192));
        assertTrue(fog.getFarPlaneDistance() < 100, "fog far " + fog.getFarPlaneDistance());
        // The event must also be canceled, which is how NeoForge applies changed fog distances.
        assertTrue(fog.isCanceled());
        ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(
                Minecraft.getInstance().gameRenderer.getMainCamera(), 1, 1, 1, 1));
        // The colour starts at full white (red 1), so red below 0.5 means the aura at least halved
        // it.
        assertTrue(color.getRed() < 0.5F, "fog tinted dark: " + color.getRed());

        // With the squall removed, the 200 ticks that follow give the aura time to wear off.
        squall.discard();
        for (int i = 0; i < 200; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // Getting 192 back unchanged shows that nothing alters the fog once the aura has ended.
        assertEquals(192, NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(Minecraft.getInstance().gameRenderer.getMainCamera(),
                1, 150, 192)).getFarPlaneDistance());
    }

    @Test
    void warningMarksLastTheWindupAndBoltsFlashBriefly() {
        Particle mark = particle(SquallContent.MARK.get(), 3, 25);
        // Spawned with yd 25, the mark must live exactly 25 ticks.
        assertEquals(25, mark.getLifetime());
        Particle burst = particle(SquallContent.BURST.get(), 3, 0);
        assertEquals(10, burst.getLifetime());
        Particle bolt = particle(SquallContent.BOLT.get(), 1.5, 0);
        assertEquals(6, bolt.getLifetime());
        // Seven ticks, one past the bolt's 6-tick lifetime, must leave it removed.
        for (int i = 0; i < 7; i++) bolt.tick();
        assertFalse(bolt.isAlive());
        Particle wisp = particle(SquallContent.WISP.get(), 0.2, 0);
        assertTrue(wisp.getLifetime() >= 20 && wisp.getLifetime() <= 30);
        wisp.tick();
        // One tick moves the wisp by its whole spawn speed: 9000.5 + 0.2 = 9000.7 on x.
        assertEquals(9000.7, wisp.getBoundingBox().getCenter().x, 1e-6);
    }
}
