package com.hp.thermalshockreforged.world.timing;

import net.minecraft.server.level.ServerLevel;

/**
 * Entity callback run once at the end of a server tick, after the entity was scheduled through
 * {@link ServerEndTickTasks}. Scheduling again from inside the callback queues it for the end of a
 * later tick.
 */
public interface ServerEndTickTask {
    /**
     * Receives the level the entity was found in when the queue drained.
     */
    void endTick(ServerLevel level);
}
