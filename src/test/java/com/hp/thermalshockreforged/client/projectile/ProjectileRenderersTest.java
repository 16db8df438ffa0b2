/*
 * Renders a fresh entity of each projectile type through its registered renderer and compares the
 * render types used. The two bombs must include an eyes layer over their glow texture. That layer
 * is found by containment, so other layers may be drawn too. The two beams and the net must use
 * exactly one layer: cutout for the beams and cutout without culling for the net.
 */
package com.hp.thermalshockreforged.client.projectile;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bombs (GeckoLib with glow), small beams and the net bullet. */
class ProjectileRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static <T extends Entity> List<RenderType> drawn(EntityType<T> type) {
        // Builds a default entity of the given type and returns the render types requested while
        // the type's renderer draws it.
        return ClientRig.render(ClientRig.renderer(type), ClientRig.entity(type));
    }

    @Test
    void epsilonAndMagneticBombsGlowWithTheirOwnTextures() {
        List<RenderType> epsilon = drawn(ProjectileContent.EPSILON_BOMB.get());
        assertTrue(epsilon.contains(RenderType.eyes(id("textures/entities/epsilon_bomb.png"))), epsilon.toString());
        List<RenderType> magnetic = drawn(ProjectileContent.MAGNETIC_BOMB.get());
        // Going by the asserted paths, the magnetic bomb's eyes layer uses a separate _glow
        // texture, while the epsilon bomb's uses its plain texture name.
        assertTrue(magnetic.contains(RenderType.eyes(id("textures/entities/magnetic_bomb_glow.png"))), magnetic.toString());
    }

    @Test
    void beamsAreTexturedAfterTheirTypeAndTheNetDrawsItsNet() {
        // Comparing the whole list means no glow or other extra layer may be drawn for these
        // three.
        assertEquals(List.of(RenderType.entityCutout(id("textures/entities/volcano_bullet.png"))), drawn(ProjectileContent.VOLCANO_BULLET.get()));
        assertEquals(List.of(RenderType.entityCutout(id("textures/entities/thistle_beam.png"))), drawn(ProjectileContent.THISTLE_BEAM.get()));
        assertEquals(List.of(RenderType.entityCutoutNoCull(id("textures/entities/net_bullet.png"))), drawn(ProjectileContent.NET_BULLET.get()));
    }
}
