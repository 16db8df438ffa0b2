package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** The zap warning's strike: a full-bright flash that plays its flipbook once where the zap lands. */
public final class ZapAttackParticle extends FlipbookBlastParticle {
	private ZapAttackParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z, sprites, 1.2F, 8);
	}

	public static final class Provider extends BlastProvider {
		public Provider(SpriteSet sprites) {
			super(sprites, ZapAttackParticle::new);
		}
	}
}
