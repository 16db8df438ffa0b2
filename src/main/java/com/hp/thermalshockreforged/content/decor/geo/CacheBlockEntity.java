package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Cache decor entity that guards against being opened twice. */
public final class CacheBlockEntity extends GeoDecorBlockEntity {
	private boolean claimed;

	public CacheBlockEntity(final GeoDecorKind kind, final BlockPos position, final BlockState state) {
		super(kind, position, state);
	}

	/** Marks the cache as opened; false when it already was. */
	boolean claim() {
		if (this.claimed) {
			return false;
		}
		this.claimed = true;
		return true;
	}

	/** Undoes a claim whose opening failed. */
	void release() {
		this.claimed = false;
	}
}
