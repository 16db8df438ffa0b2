package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** A blade impact's blue plus-shaped blast: plays its flipbook once at the point of impact. */
public final class BluePlusBlastParticle extends FlipbookBlastParticle {
	private BluePlusBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z, sprites, 0.5F, 8);
	}

	public static final class Provider extends BlastProvider {
		public Provider(SpriteSet sprites) {
			super(sprites, BluePlusBlastParticle::new);
		}
	}
}
