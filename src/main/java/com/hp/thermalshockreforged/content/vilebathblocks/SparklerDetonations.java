/*
 * Turns each submitted position into a block-breaking explosion of power 1 and a burst of 20
 * end-rod particles, on the server only. The first submit on a thread owns the drain loop, and
 * calls made while it runs, such as wasExploded on bulbs the blast breaks, only enqueue their
 * pulse. Once the queue empties, the number of pulses detonated is logged at debug level.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Chained sparkler-bulb blasts are queued per thread and detonated iteratively: pulses submitted
 * while a chain is being drained are appended to the queue, so re-entrant detonations never nest
 * recursive explosions.
 */
final class SparklerDetonations {

    private record Pulse(ServerLevel level, BlockPos pos) {
    }

    /**
     * Non-null only while a drain loop is running on this thread.
     */
    private static final ThreadLocal<ArrayDeque<Pulse>> CURRENT = new ThreadLocal<>();

    static void submit(Level level, BlockPos pos) {
        // Client levels are ignored, so calls made on the client never cause a blast.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The position is made immutable because callers may pass a mutable one that changes after
        // queuing.
        Pulse pulse = new Pulse(serverLevel, pos.immutable());
        ArrayDeque<Pulse> queue = CURRENT.get();
        if (queue != null) {
            queue.addLast(pulse);
            return;
        }
        queue = new ArrayDeque<>();
        queue.addLast(pulse);
        CURRENT.set(queue);
        int pulses = 0;
        try {
            while (!queue.isEmpty()) {
                Pulse next = queue.removeFirst();
                BlockPos blastPos = next.pos();
                ServerLevel blastLevel = next.level();
                blastLevel.explode(null, blastPos.getX(), blastPos.getY(), blastPos.getZ(), 1.0F,
                        Level.ExplosionInteraction.BLOCK);
                blastLevel.sendParticles(ParticleTypes.END_ROD,
                        blastPos.getX(), blastPos.getY(), blastPos.getZ(), 20, 1.0, 1.0, 1.0, 0.3);
                pulses++;
            }
        } finally {
            // Cleared in finally so that an exception mid-chain does not leave a stale queue
            // behind that would silently swallow every later submit.
            CURRENT.remove();
            ThermalShockReforged.LOGGER.debug("Sparkler bulb detonation drained: pulses={}", pulses);
        }
    }

    private SparklerDetonations() {
    }
}
