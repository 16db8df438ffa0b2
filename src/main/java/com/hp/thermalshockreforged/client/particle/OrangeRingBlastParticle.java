/*
 * Draws a flare bullet's hit as an orange ring that widens from 0.3 and fades out over the last 40
 * percent of its life.
 */
package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;

/** A flare bullet's hit: an orange ring that widens and fades where the bullet struck. */
public final class OrangeRingBlastParticle extends FlipbookBlastParticle {
	private OrangeRingBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
		super(level, x, y, z, sprites, 0.3F, 10);
	}

	@Override
	public void tick() {
		super.tick();
		float progress = (float) age / lifetime;
		// At progress 0.5 the size is 0.9; at progress 0.8 it is 1.26, with alpha 1 - 0.2 / 0.4 =
		// 0.5.
		quadSize = 0.3F + 1.2F * progress;
		if (progress > 0.6F) {
			alpha = 1.0F - (progress - 0.6F) / 0.4F;
		}
	}

	public static final class Provider extends BlastProvider {
		public Provider(SpriteSet sprites) {
			super(sprites, OrangeRingBlastParticle::new);
		}
	}
}
