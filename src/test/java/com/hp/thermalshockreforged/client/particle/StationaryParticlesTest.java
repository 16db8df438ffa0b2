/*
 * Spawns particles of several registered types at one fixed point with a launch velocity along x,
 * ticks them, and reads lifetime, light, liveness and the x centre of the bounding box. The prism
 * cluster moves by its velocity for one tick. The hit triggers and the small orb stay put, and the
 * zap flash lives through its eight frames in place. For the cryo trigger, the test also posts
 * render-stage events with a camera that records whether its look vector was read. The main camera
 * is placed at the spawn point for that part and reset afterwards.
 */
package com.hp.thermalshockreforged.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.joml.Vector3f;

/** The combat/hit particle providers registered by ClientEvents.particles (VFX triggers and flipbook flashes). */
class StationaryParticlesTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static Particle make(SimpleParticleType type, double dx) {
        // The type is passed twice, as particle type and as its options, with velocity dx along x
        // and zero along y and z.
        return ClientRig.particle(type, type, 9000.5, 80, 9000.5, dx, 0, 0);
    }

    private static double x(Particle particle) {
        // The centre of the bounding box along x, used to tell whether a tick moved the particle.
        return particle.getBoundingBox().getCenter().x;
    }

    @Test
    void prismClusterFliesOneTickAtItsLaunchVelocityThenEnds() {
        Particle prism = make(WeaponContent.PRISM_CLUSTER.get(), 0.5);
        // Lifetime 1, yet the particle is still alive after the first tick, and 9000.5 plus the
        // 0.5 velocity puts its centre at 9001.0; the second tick ends it.
        assertEquals(1, prism.getLifetime());
        prism.tick();
        assertTrue(prism.isAlive());
        assertEquals(9001.0, x(prism), 1e-6);
        prism.tick();
        assertFalse(prism.isAlive());
    }

    /** One frame's after-weather stage, as the level renderer posts it; tells whether the visual effects had an emitter to update and draw. */
    private static boolean frameHadEmitters() {
        // A one-element array, so the anonymous camera can set the flag from inside its override.
        boolean[] drawn = {false};
        Camera camera = new Camera() {
            @Override
            public Vector3f getLookVector() {
                // Set on any call to getLookVector while the event is handled; otherwise the
                // camera behaves as a plain Camera.
                drawn[0] = true;
                return super.getLookVector();
            }
        };
        // Only the stage and the camera are supplied; the other two constructor arguments are
        // null.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, null, null, camera));
        return drawn[0];
    }

    @Test
    void hitTriggersAreFullBrightStillAndLastOneTick() {
        Particle cryo = make(ElementalCombat.HIT_CRYO.get(), 0.5);
        Particle smallOrb = make(ModEntities.ORB_RED_SMOL.get(), 0.5);
        // 0xF000F0 is the packed full-bright light value, with block and sky light both at 15.
        assertEquals(0xF000F0, cryo.getLightColor(0));
        // Lifetime 0, so the trigger is expected to be gone after its first tick.
        assertEquals(0, cryo.getLifetime());
        // the client's camera looks on from nearby, so the trigger plays its shipped (blank) effect, which ends with nothing to draw
        Camera view = Minecraft.getInstance().gameRenderer.getMainCamera();
        // The camera is moved to the spawn point and reset to the origin in finally, so a failed
        // assertion does not leave it displaced for later tests.
        view.setPosition(new Vec3(9000.5, 80, 9000.5));
        try {
            cryo.tick();
            // The first frame after the tick has something to update and the second has none; that
            // change is how the test sees the effect finish.
            assertTrue(frameHadEmitters());
            assertFalse(frameHadEmitters());
        } finally {
            view.setPosition(Vec3.ZERO);
        }
        assertFalse(cryo.isAlive());
        // the small red orb ignores the spawn velocity (multiplier 0)
        smallOrb.tick();
        // The spawn velocity of 0.5 was passed, yet the centre is still at 9000.5 after the tick.
        assertEquals(9000.5, x(smallOrb), 1e-6);
    }

    @Test
    void zapFlashPlaysItsEightFrameFlipbookInPlace() {
        Particle zap = make(ModEntities.ZAP_PARTICLE.get(), 0.5);
        assertEquals(8, zap.getLifetime());
        assertEquals(0xF000F0, zap.getLightColor(0));
        // Eight ticks match the lifetime of 8 and the particle survives them all; the ninth tick
        // ends it, with x still at 9000.5 despite the 0.5 velocity.
        for (int i = 0; i < 8; i++) zap.tick();
        assertTrue(zap.isAlive());
        assertEquals(9000.5, x(zap), 1e-6);
        zap.tick();
        assertFalse(zap.isAlive());
    }
}
