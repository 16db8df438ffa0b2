/*
 * Draws a large, full-bright prismatic burst that plays once. The shared flipbook base does the
 * per-tick work, and this subclass then grows the quad and fades it over the last 30 percent of
 * its life; Provider hands the constructor to the shared blast provider.
 */
package com.hp.thermalshockreforged.client.ambient;

import com.hp.thermalshockreforged.client.particle.FlipbookBlastParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** The prismatic explosion of a pillbud or a supernova blast: a large full-bright burst that plays once. */
final class PrismaticBoomParticle extends FlipbookBlastParticle {
    private PrismaticBoomParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites, 2.0F, 12);
    }

    @Override
    public void tick() {
        super.tick();
        float progress = (float) this.age / (float) this.lifetime;
        // The size grows linearly from 2.0 to just under 3.0 as progress goes from 0 toward 1.
        this.quadSize = 2.0F + progress;
        // At progress 0.85, alpha is 1 - 0.15 / 0.3 = 0.5; it reaches 0 at the end of the life.
        if (progress > 0.7F) this.alpha = 1.0F - (progress - 0.7F) / 0.3F;
    }

    static final class Provider extends BlastProvider {
        Provider(SpriteSet sprites) {
            super(sprites, PrismaticBoomParticle::new);
        }
    }
}
