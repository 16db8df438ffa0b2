/*
 * Checks the client side of several fauna pieces against the real registries: the chromefish and
 * torpedo entity renderers, the trilobite cauldron's block model and the white-orb particle. Each
 * test asks ClientRig for a renderer, model or particle, draws or ticks it, and reads back what
 * was drawn or how the result behaved. GeckoLib's baked-model cache is shared with the renderers,
 * so a bone read from it shows the pose the last render left on it. ModHost.get() runs once before
 * any test, so its setup is done before the first registry lookup.
 */
package com.hp.thermalshockreforged.client.fauna;

import static com.hp.thermalshockreforged.client.ClientRig.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.fauna.ChromefishEntity;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.fauna.TorpedoEntity;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlockEntity;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/** Fauna renderers, the trilobite cauldron's block model and the white-orb particle. */
class FaunaRenderersTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void chromefishTurnsItsBodyWhileTheTorpedoGlows() {
        ChromefishEntity fish = ClientRig.entity(FaunaEntities.CHROMEFISH.get());
        fish.setXRot(20);
        // The previous-tick pitch is set too, so interpolating between old and current pitch gives
        // 20 at any partial tick.
        fish.xRotO = 20;
        // This bone object comes from GeckoLib's shared cache and is the same one the renderer
        // poses. Reading getRotX after the render therefore shows the rotation that render
        // applied.
        GeoBone body = GeckoLibCache.getBakedModels().get(id("geo/chromefish.geo.json")).getBone("body").orElseThrow();
        ClientRig.render(ClientRig.renderer(FaunaEntities.CHROMEFISH.get()), fish);
        // A 20 degree pitch becomes a negated body rotation in radians: 20 × π/180 ≈ 0.349, so
        // about -0.349.
        assertEquals(-20 * Mth.DEG_TO_RAD, body.getRotX(), 1e-5);

        TorpedoEntity torpedo = ClientRig.entity(FaunaEntities.TORPEDO.get());
        torpedo.setXRot(20);
        torpedo.xRotO = 20;
        EntityRenderer<TorpedoEntity> renderer = ClientRig.renderer(FaunaEntities.TORPEDO.get());
        // drawn holds the render types the draw used; drawn.toString() is the failure message so a
        // miss lists them.
        List<RenderType> drawn = ClientRig.render(renderer, torpedo);
        assertEquals(0.4F, renderer.getShadowRadius());
        assertTrue(drawn.contains(RenderType.entityTranslucent(id("textures/entities/torpedo.png"))), drawn.toString());
        // The torpedo draws a translucent base and also an eyes layer for its glow texture.
        assertTrue(drawn.contains(RenderType.eyes(id("textures/entities/torpedoglow.png"))), drawn.toString());
    }

    @Test
    void trilobiteCauldronUsesItsGeckoLibBlockModel() {
        var renderer = ClientRig.renderer(FaunaEntities.CAULDRON_ENTITY.get());
        // The cauldron is built directly from its block entity type with the block's default
        // state, at a position far from anything else in the level.
        CauldronOfTrilobiteBlockEntity cauldron = FaunaEntities.CAULDRON_ENTITY.get().create(new BlockPos(9000, 80, 9000),
                FaunaEntities.CAULDRON.get().defaultBlockState());
        // assertInstanceOf returns the renderer already cast, so its GeckoLib model can be asked
        // which files it uses for this cauldron.
        var model = assertInstanceOf(GeoBlockRenderer.class, renderer).getGeoModel();
        assertEquals(id("geo/trilobitcauldron.geo.json"), model.getModelResource(cauldron));
        assertEquals(id("textures/block/trilobitecauldron.png"), model.getTextureResource(cauldron));
    }

    @Test
    void whiteOrbIsAStillOneTickTrigger() {
        // The particle type is passed twice because a SimpleParticleType is also its own particle
        // options. The spawn velocity is 1 on each axis.
        Particle orb = ClientRig.particle(FaunaEntities.WHITE_ORB.get(), FaunaEntities.WHITE_ORB.get(), 9000.5, 80, 9000.5, 1, 1, 1);
        assertEquals(1, orb.getLifetime());
        orb.tick();
        // After a tick the centre is still at x 9000.5, so the particle ignored its spawn
        // velocity.
        assertEquals(9000.5, orb.getBoundingBox().getCenter().x, 1e-6);
        orb.tick();
        // With a lifetime of 1 it survives the first tick and is gone after the second.
        assertFalse(orb.isAlive());
    }
}
