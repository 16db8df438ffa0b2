/*
 * GeckoLib singleton instance cache that also records when each animatable id was last requested,
 * so per-stack animation managers can be dropped once they go unused. Every method is
 * synchronized, which keeps the timestamps and the managers map in step.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;

final class CombatAnimationCache extends SingletonAnimatableInstanceCache {
    private final Map<Long, Long> lastAccess = new HashMap<>();
    private long lastPruned;

    CombatAnimationCache(GeoAnimatable item) {
        super(item);
    }

    @Override
    public synchronized AnimatableManager<?> getManagerForId(long id) {
        // Every lookup refreshes the timestamp for that id.
        lastAccess.put(id, System.nanoTime());
        return super.getManagerForId(id);
    }

    // Runs at most once per second and drops managers unused for 30 seconds.
    synchronized void prune() {
        long now = System.nanoTime();
        // 1_000_000_000 ns is one second.
        if (now - lastPruned < 1_000_000_000L) {
            return;
        }
        lastPruned = now;
        Iterator<Map.Entry<Long, Long>> iterator =
                lastAccess.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            if (now - entry.getValue() > 30_000_000_000L) {
                // Removes the manager and its timestamp together; 30_000_000_000 ns is 30 seconds.
                managers.remove(entry.getKey().longValue());
                iterator.remove();
            }
        }
    }

    synchronized void clear() {
        lastAccess.clear();
        managers.clear();
    }
}
