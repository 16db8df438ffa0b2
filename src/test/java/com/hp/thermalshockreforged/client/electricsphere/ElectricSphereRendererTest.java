/*
 * Renders an electric sphere and checks that its glow texture is issued as an eyes layer. Then
 * spawns an electric-glow particle through the rig and ticks it through its lifetime.
 */
package com.hp.thermalshockreforged.client.electricsphere;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The electric sphere's glow and its electric-glow particle. */
class ElectricSphereRendererTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void sphereGlowsAndItsGlowParticleFadesInPlaceForTenTicks() {
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(ElectricSphereContent.ELECTRIC_SPHERE.get()),
                ClientRig.entity(ElectricSphereContent.ELECTRIC_SPHERE.get()));
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/electric_sphere_glow.png"))), drawn.toString());

        // The particle type is passed as both the type and the options. It spawns at the block
        // centre 9000.5, 80, 9000.5, with 1, 1, 1 as the last three arguments.
        Particle glow = ClientRig.particle(ElectricSphereContent.ELECTRIC_GLOW.get(), ElectricSphereContent.ELECTRIC_GLOW.get(),
                9000.5, 80, 9000.5, 1, 1, 1);
        assertEquals(10, glow.getLifetime());
        // Ten ticks bring it to its lifetime. minY still being 80 shows it has not moved despite
        // the nonzero arguments.
        for (int i = 0; i < 10; i++) glow.tick();
        assertEquals(80, glow.getBoundingBox().minY, 1e-9);
        // The eleventh tick ends the particle.
        glow.tick();
        assertFalse(glow.isAlive());
    }
}
