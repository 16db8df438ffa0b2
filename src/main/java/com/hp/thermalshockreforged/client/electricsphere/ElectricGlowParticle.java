/*
 * Draws the electric sphere's discharge as a full-bright flipbook glow. The shared base advances
 * it each tick, and this subclass then fades it linearly over its life.
 */
package com.hp.thermalshockreforged.client.electricsphere;

import com.hp.thermalshockreforged.client.particle.FlipbookBlastParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** The electric sphere's discharge: a full-bright glow at the sphere that plays its flipbook and fades. */
public final class ElectricGlowParticle extends FlipbookBlastParticle {
    private ElectricGlowParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites, 0.9F, 10);
    }

    @Override
    public void tick() {
        super.tick();
        // At half its lifetime alpha is 0.5; it reaches 0 at the end.
        this.alpha = 1.0F - (float) this.age / (float) this.lifetime;
    }

    public static final class Provider extends BlastProvider {
        public Provider(SpriteSet sprites) {
            super(sprites, ElectricGlowParticle::new);
        }
    }
}
