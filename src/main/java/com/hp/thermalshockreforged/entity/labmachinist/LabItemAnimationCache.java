/*
 * Extends GeckoLib's singleton instance cache so per-id animation managers can be dropped once
 * idle. Each lookup stamps its id with System.nanoTime(), prune() evicts ids idle for over 30
 * seconds, and clear() empties both maps. All three synchronize on the cache, keeping the
 * timestamp map and the inherited managers map consistent.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

final class LabItemAnimationCache extends SingletonAnimatableInstanceCache {
	private final Map<Long, Long> accessed = new HashMap<>();
	private long lastPruned;

	LabItemAnimationCache(GeoAnimatable item) {
		super(item);
	}

	@Override
	public synchronized AnimatableManager<?> getManagerForId(long uniqueId) {
		// Stamped before the lookup, so a manager created by this call is tracked and can be
		// pruned later.
		accessed.put(uniqueId, System.nanoTime());
		return super.getManagerForId(uniqueId);
	}

	// At most once a second, drops managers that have not been accessed for 30 seconds.
	synchronized void prune() {
		long now = System.nanoTime();
		if (now - lastPruned < 1_000_000_000L)
			return;
		lastPruned = now;
		for (Iterator<Map.Entry<Long, Long>> entries = accessed.entrySet().iterator(); entries.hasNext();) {
			var entry = entries.next();
			if (now - entry.getValue() > 30_000_000_000L) {
				managers.remove(entry.getKey());
				entries.remove();
			}
		}
	}

	synchronized void clear() {
		accessed.clear();
		managers.clear();
	}
}
