package com.hp.thermalshockreforged.world.timing;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-server, per-level queue for {@link ServerEndTickTask}, drained at the end of each server tick.
 *
 * <p>Each scheduled entity is looked up again in the level it was scheduled for; entities that are
 * gone by then are skipped. The queue holds entity IDs, never entity references.
 */
public final class ServerEndTickTasks {
    /**
     * Weak keys let a discarded server be collected with its queue; every access locks on this
     * map.
     */
    private static final Map<MinecraftServer, Map<ResourceKey<Level>, LinkedHashSet<UUID>>> PENDING =
            new WeakHashMap<>();

    private ServerEndTickTasks() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ServerEndTickTasks::endTick);
        NeoForge.EVENT_BUS.addListener(ServerEndTickTasks::stopped);
    }

    public static void schedule(ServerLevel level, UUID id) {
        synchronized (PENDING) {
            // The set keeps scheduling order and runs an ID scheduled twice in one tick only once.
            PENDING.computeIfAbsent(level.getServer(), key -> new LinkedHashMap<>())
                    .computeIfAbsent(level.dimension(), key -> new LinkedHashSet<>())
                    .add(id);
        }
    }

    private static void endTick(ServerTickEvent.Post event) {
        Map<ResourceKey<Level>, LinkedHashSet<UUID>> snapshot;
        synchronized (PENDING) {
            // Removing the whole map before callbacks run sends anything they schedule to a new
            // map for the next tick.
            snapshot = PENDING.remove(event.getServer());
        }
        if (snapshot == null) return;
        for (Map.Entry<ResourceKey<Level>, LinkedHashSet<UUID>> entry : snapshot.entrySet()) {
            ServerLevel level = event.getServer().getLevel(entry.getKey());
            // IDs queued for a level that no longer exists are dropped.
            if (level == null) continue;
            for (UUID id : entry.getValue()) {
                if (level.getEntity(id) instanceof ServerEndTickTask task) {
                    task.endTick(level);
                }
            }
        }
    }

    private static void stopped(ServerStoppedEvent event) {
        synchronized (PENDING) {
            PENDING.remove(event.getServer());
        }
    }
}
