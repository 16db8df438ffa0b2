package com.hp.thermalshockreforged.content.atlas;

import net.minecraft.network.syncher.EntityDataAccessor;

/** Arrival protection state carried by players after Atlas travel. */
public interface AtlasArrivalState {
    /**
     * AtlasTravel casts traveling ServerPlayers to this type, so players must implement it.
     */
    int arrivalProtectionTicks();
    boolean hasArrivalProtectionVisual();
    void beginArrivalProtection(int ticks);
    void tickArrivalProtection();
    void receiveArrivalProtectionData(EntityDataAccessor<?> key);
}
