package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** A blue X-shaped blast from stopper orbs and thermoblaster hits: plays its flipbook once where it appears. */
public final class BlueXBlastParticle extends FlipbookBlastParticle {
	private BlueXBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z, sprites, 0.5F, 8);
	}

	public static final class Provider extends BlastProvider {
		public Provider(SpriteSet sprites) {
			super(sprites, BlueXBlastParticle::new);
		}
	}
}
