/*
 * Checks the mod's ambient client registrations through ClientRig, which renders, builds and ticks
 * each one. The pixie and sootling must name their GeckoLib geo files, and one rendered frame must
 * ask for an eyes render type with their glow texture. The sootling's pitch must also reach its
 * body bone. The pillbud must ask for a single render type, the pixie bottle must get a thrown
 * item renderer, and the prismatic boom particle must stay in place for its whole lifetime.
 */
package com.hp.thermalshockreforged.client.ambient;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.ambient.SootlingEntity;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

/** Pillbud, pixie, sootling, the thrown pixie bottle and the prismatic boom particle. */
class AmbientRenderersTest {
    @BeforeAll
    static void start() {
        // Boots the shared host before any ClientRig call, because every registry lookup in
        // ClientRig reads from it.
        ModHost.get();
    }

    @Test
    void pixieGlowsWithItsOwnTextureAndTheSootlingTurnsItsBody() {
        assertEquals(id("geo/pixie.geo.json"), ClientRig.geoFile(AmbientContent.PIXIE.get()));
        // The list holds every render type the renderer asked a buffer for, so a glow layer
        // appears as an extra eyes entry.
        List<RenderType> pixie = ClientRig.render(ClientRig.renderer(AmbientContent.PIXIE.get()), ClientRig.entity(AmbientContent.PIXIE.get()));
        assertTrue(pixie.contains(RenderType.eyes(id("textures/entities/texturepixieglow.png"))), pixie.toString());

        assertEquals(id("geo/flare_wrangler.geo.json"), ClientRig.geoFile(AmbientContent.SOOTLING.get()));
        // pitched sets both the current and the previous pitch, so the frame, drawn at partial
        // tick 0, sees exactly 25 degrees.
        SootlingEntity sootling = ClientRig.pitched(ClientRig.entity(AmbientContent.SOOTLING.get()), 25);
        // The bone comes from the baked model cache, which the renderer poses in place, so reading
        // it after the frame shows the rotation applied.
        GeoBone body = GeckoLibCache.getBakedModels().get(id("geo/flare_wrangler.geo.json")).getBone("body").orElseThrow();
        List<RenderType> drawn = ClientRig.render(ClientRig.renderer(AmbientContent.SOOTLING.get()), sootling);
        // The pitch is applied negated and in radians: 25 degrees gives about -0.436 radians,
        // checked to within 1e-5.
        assertEquals(-25 * Mth.DEG_TO_RAD, body.getRotX(), 1e-5);
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/sootlingglow.png"))), drawn.toString());

        List<RenderType> pillbud = ClientRig.render(ClientRig.renderer(AmbientContent.PILLBUD.get()), ClientRig.entity(AmbientContent.PILLBUD.get()));
        // A single entry means only the base model layer was drawn.
        assertEquals(1, pillbud.size(), "the pillbud has no glow: " + pillbud);
        assertInstanceOf(ThrownItemRenderer.class, ClientRig.renderer(AmbientContent.PIXIE_BOTTLE.get()));
    }

    @Test
    void prismaticBoomStaysPutForTwelveTicks() {
        // The particle type serves as its own options here; the velocity of 1 on each axis is
        // given on purpose, to show below that it is not applied.
        Particle boom = ClientRig.particle(AmbientContent.PRISMATIC_BOOM.get(), AmbientContent.PRISMATIC_BOOM.get(), 9000.5, 80, 9000.5, 1, 1, 1);
        assertEquals(12, boom.getLifetime());
        // Twelve ticks keep it alive and the thirteenth removes it, matching the lifetime of 12
        // read just above.
        for (int i = 0; i < 12; i++) boom.tick();
        assertTrue(boom.isAlive());
        // The box's bottom still sits at the spawn height of 80 after twelve ticks, despite the
        // upward velocity.
        assertEquals(80, boom.getBoundingBox().minY, 1e-9);
        boom.tick();
        assertFalse(boom.isAlive());
    }
}
