/*
 * Checks the ice squad's client side: the bullet, attack and deployment-task renderers, and
 * several bastion and pod particles traced tick by tick. It also checks the strider fire key, sent
 * through the client tick event, which must only start the server strider's attack while the
 * client player rides. The key test builds a server strider with a rider and a separate client
 * strider, and removes them when done.
 */
package com.hp.thermalshockreforged.client.icesquad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ice squad renderers and bastion/pod particles, and the strider fire key. */
class IceSquadClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Finds the strider attack key by its translation name among the registered mappings.
     * orElseThrow fails the test if it is not registered.
     */
    private static KeyMapping fireKey() {
        return ModHost.get().keys.getKeyMappings().stream()
                .filter(k -> k.getName().equals("key.thermal_shock_reforged.icidrostrider_attack")).findFirst().orElseThrow();
    }

    /** The attack the server strider last started (its "procedure" controller's triggered animation). */
    private static String attack(IcidrostriderEntity strider) {
        // A null name means that controller has not been triggered.
        return strider.getAnimatableInstanceCache().getManagerForId(strider.getId()).getAnimationControllers().get("procedure")
                .getTriggeredAnimationName();
    }

    /** Presses and releases the key, then runs the client tick that reads it. */
    private static void press() {
        // The key is set down and released before the tick event is posted.
        fireKey().setDown(true);
        fireKey().setDown(false);
        // Posting the event on NeoForge's bus runs the client tick handlers directly, without a
        // game loop.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Spawns at a fixed point with the given x and y velocity and no z velocity. The type is
     * passed twice because a SimpleParticleType is its own options.
     */
    private static Particle particle(SimpleParticleType type, double dx, double dy) {
        return ClientRig.particle(type, type, 9000.5, 80, 9000.5, dx, dy, 0);
    }

    @Test
    void gunnerShardIsAFullBrightItemAndTheDeploymentTaskDrawsNothing() {
        // The gunner bullet's renderer must be a ShardRenderer, which is a ThrownItemRenderer. It
        // draws full bright at scale 1.0.
        ThrownItemRenderer<?> shard = assertInstanceOf(ShardRenderer.class, ClientRig.renderer(IceSquadContent.GUNNER_BULLET.get()));
        assertTrue(shard.fullBright());
        assertEquals(1.0F, shard.scale());
        // The strider attack uses a plain ThrownItemRenderer, which is not full bright, in
        // contrast to the shard.
        ThrownItemRenderer<?> strider = assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(IceSquadContent.STRIDER_ATTACK.get()));
        assertFalse(strider.fullBright());
        // An empty list means the deployment task is drawn with no render type at all.
        assertEquals(List.of(), ClientRig.render(ClientRig.renderer(IceSquadContent.DEPLOYMENT_TASK.get()),
                ClientRig.entity(IceSquadContent.DEPLOYMENT_TASK.get())));
    }

    @Test
    void bastionMarksLastTheirGivenLifeShellsFallSpikesStandOnTheGround() {
        // Spawned with dy 30, the mark reports a lifetime of 30.
        Particle mark = particle(IceSquadContent.LOD_MARK.get(), 2, 30);
        assertEquals(30, mark.getLifetime());
        // After 30 ticks the mark is still alive and its bottom is still at y 80. The x velocity
        // of 2 and y velocity of 30 did not move it.
        for (int i = 0; i < 30; i++) mark.tick();
        assertTrue(mark.isAlive());
        assertEquals(80, mark.getBoundingBox().minY, 1e-9);
        // The 31st tick removes it.
        mark.tick();
        assertFalse(mark.isAlive());

        Particle shell = particle(IceSquadContent.LOD_SHELL.get(), 0, 0);
        assertEquals(20, shell.getLifetime());
        shell.tick();
        // With no velocity the shell has fallen 0.04 after one tick: 80 - 0.04 = 79.96.
        assertEquals(79.96, shell.getBoundingBox().minY, 1e-6);

        Particle spike = particle(IceSquadContent.LOD_SPIKE.get(), 6, 0);
        assertEquals(14, spike.getLifetime());
        // The spike's bottom is at y 83 right at spawn, three blocks above the spawn y of 80,
        // before any tick.
        assertEquals(83, spike.getBoundingBox().minY, 1e-9);
        // 0xF000F0 is the packed full-brightness light value, so the spike ignores the light
        // around it.
        assertEquals(0xF000F0, spike.getLightColor(0));

        Particle fog = particle(IceSquadContent.FOG_CLOUD.get(), 0.1, 0);
        // The fog lifetime varies per spawn, so only its range of 40 up to but not including 60 is
        // checked.
        assertTrue(fog.getLifetime() >= 40 && fog.getLifetime() < 60, "fog lifetime " + fog.getLifetime());
        fog.tick();
        // After one tick the centre has moved more than 0.07 of the 0.1 spawn velocity in x.
        assertTrue(fog.getBoundingBox().getCenter().x > 9000.5 + 0.07, "fog drifts with its spawn velocity");
    }

    @Test
    void spaceWhileRidingFiresAndOnFootDoesNot() {
        // The server strider lives in the server level at a point away from other tests, and the
        // server player mounts it.
        IcidrostriderEntity strider = IceSquadContent.STRIDER.get().create(ModHost.level());
        strider.moveTo(9900, 80, 9900);
        ModHost.level().addFreshEntity(strider);
        ServerPlayer server = ClientRig.serverPlayer(9900, 80, 9900);
        server.startRiding(strider, true);
        // A separate client strider is made for the client player to ride; the attack is read from
        // the server strider.
        IcidrostriderEntity clientStrider = IceSquadContent.STRIDER.get().create(ClientRig.clientLevel());
        LocalPlayer client = ClientRig.player();
        // No screen is left open and the client has a connection object before the key is pressed.
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().setConnection(new ClientPacketListener());
        // 32 is GLFW's key code for space, so the default binding is the space bar.
        assertEquals(32, fireKey().getDefaultKey().getValue());

        press();
        // The first press comes while the client player is on foot and must leave the attack
        // untriggered.
        assertNull(attack(strider), "not riding");
        client.startRiding(clientStrider, true);
        press();
        // Once the client player rides, the same press triggers "attack" on the server strider's
        // procedure controller.
        assertEquals("attack", attack(strider));
        // Both riders dismount and both the server player and strider are discarded, so later
        // tests in the same level do not find them.
        client.stopRiding();
        server.stopRiding();
        server.discard();
        strider.discard();
    }
}
