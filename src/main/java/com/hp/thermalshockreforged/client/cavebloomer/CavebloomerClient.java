/*
 * Client-side registration hooks for the cavebloomer content. renderers maps each entity type to
 * the renderer that draws it, and particles attaches a sprite-set provider to each particle type.
 * Both methods only register from the event they receive, and every entity and particle type comes
 * from CavebloomerContent.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import com.hp.thermalshockreforged.client.attack.AttackCarrierRenderer;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class CavebloomerClient {
    private CavebloomerClient() {
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CavebloomerContent.ANGRY.get(), AngryCavebloomerRenderer::new);
        // Budding and dandy share BloomlingRenderer and are told apart only by the boolean, which
        // sets the scale and whether the glow layer is added.
        event.registerEntityRenderer(CavebloomerContent.BUDDING.get(), context -> new BloomlingRenderer(context, false));
        event.registerEntityRenderer(CavebloomerContent.DANDY.get(), context -> new BloomlingRenderer(context, true));
        // The bombs use vanilla ThrownItemRenderer, which draws the item the entity supplies as a
        // flat sprite facing the camera.
        event.registerEntityRenderer(CavebloomerContent.MORTAR_BOMB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(CavebloomerContent.POISON_BOMB.get(), ThrownItemRenderer::new);
        // Both impact entities share AttackCarrierRenderer.
        event.registerEntityRenderer(CavebloomerContent.SHOCK_IMPACT.get(), AttackCarrierRenderer::new);
        event.registerEntityRenderer(CavebloomerContent.POISON_IMPACT.get(), AttackCarrierRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Each provider receives the sprite set plus a name, an integer and a render type. Across
        // these entries, every lit sheet comes with a trailing true and every opaque sheet with
        // false.
        event.registerSpriteSet(CavebloomerContent.NUKE_CLOUD.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "boomshroom", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(CavebloomerContent.RED_EXPLODE.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "redexplode", 0, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false));
        // Only this entry uses the longer overload, with an extra false and 1.0D.
        event.registerSpriteSet(CavebloomerContent.MAGNETIC_BOOM.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "greenexplode", 0, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false, false, 1.0D));
        event.registerSpriteSet(CavebloomerContent.SHOCK_ATTACK.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "shockattack", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        event.registerSpriteSet(CavebloomerContent.POISON_CLOUD.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "poisoncloud", 0, ParticleRenderType.PARTICLE_SHEET_LIT, true));
        // Only this entry passes 1 rather than 0 as the integer argument.
        event.registerSpriteSet(CavebloomerContent.RED_ORB.get(), sprite -> new AaaStationaryParticle.Provider(sprite, "redorb", 1, ParticleRenderType.PARTICLE_SHEET_OPAQUE, false));
    }
}
