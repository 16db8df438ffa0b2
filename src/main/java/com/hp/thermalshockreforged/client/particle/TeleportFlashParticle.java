package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/**
 * A galvanite's teleport: a bright flash that swells quickly and fades. It stays where it
 * appeared; the speed the server sends with it is ignored.
 */
public final class TeleportFlashParticle extends FlipbookBlastParticle {
	private TeleportFlashParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z, sprites, 0.6F, 6);
	}

	@Override
	public void tick() {
		super.tick();
		float progress = (float) age / lifetime;
		quadSize = 0.6F + 1.2F * progress;
		alpha = 1.0F - progress;
	}

	public static final class Provider extends BlastProvider {
		public Provider(SpriteSet sprites) {
			super(sprites, TeleportFlashParticle::new);
		}
	}
}
