// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: only the members this mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker that always reports the same partial tick. */
    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
