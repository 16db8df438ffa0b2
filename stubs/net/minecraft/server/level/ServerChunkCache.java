// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /** Tickets keep chunks loaded in the game; every chunk of a stand-in level stays available, so there is nothing to hold. */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
