/*
 * Draws a full-bright pulse that starts small and grows and fades, driven by the flipbook base's
 * age and lifetime. The Provider hands this constructor to BlastProvider so the particle engine
 * can create it.
 */
package com.hp.thermalshockreforged.client.status.aura;

import com.hp.thermalshockreforged.client.particle.FlipbookBlastParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** The angry cavebloomer's damaging aura: a full-bright pulse at its eyes that widens and fades. */
final class BloomerAuraParticle extends FlipbookBlastParticle {
    private BloomerAuraParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites, 0.5F, 20);
        this.alpha = 0.8F;
    }

    @Override
    public void tick() {
        super.tick();
        // Progress runs from 0 at spawn to 1 at the end of the lifetime. At age 10 of 20 it is
        // 0.5, which gives a size of 1.5 and an alpha of 0.4.
        float progress = (float) this.age / (float) this.lifetime;
        this.quadSize = 0.5F + 2.0F * progress;
        this.alpha = 0.8F * (1.0F - progress);
    }

    static final class Provider extends BlastProvider {
        Provider(SpriteSet sprites) {
            super(sprites, BloomerAuraParticle::new);
        }
    }
}
