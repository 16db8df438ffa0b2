/*
 * Wraps GeckoLib's single-animatable cache so that per-stack animation managers can be evicted:
 * each lookup stamps its id with the current time, and prune removes ids untouched for over 30
 * seconds.
 */
package com.hp.thermalshockreforged.content.weapons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

/** Drops animation managers that have not been accessed for 30 seconds. */
final class BoundedItemAnimationCache extends SingletonAnimatableInstanceCache {
    private final Map<Long, Long> lastAccess = new HashMap<>(); private long lastPruned;
    BoundedItemAnimationCache(GeoAnimatable animatable) { super(animatable); }
    /**
     * Synchronized with prune and clear, which edit the same two maps.
     */
    @Override public synchronized AnimatableManager<?> getManagerForId(long uniqueId) { lastAccess.put(uniqueId, System.nanoTime()); return super.getManagerForId(uniqueId); }
    synchronized void prune() {
        // Runs at most once per second; calls within a second of the last real prune return
        // without scanning.
        long now = System.nanoTime(); if (now - lastPruned < 1_000_000_000L) return; lastPruned = now;
        for (Iterator<Map.Entry<Long, Long>> iterator = lastAccess.entrySet().iterator(); iterator.hasNext();) { Map.Entry<Long, Long> entry = iterator.next(); if (now - entry.getValue() > 30_000_000_000L) { managers.remove(entry.getKey().longValue()); iterator.remove(); } }
    }
    synchronized void clear() { lastAccess.clear(); managers.clear(); }
}
