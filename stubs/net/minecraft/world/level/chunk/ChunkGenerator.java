// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator: only the members this mod calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public class ChunkGenerator {
    /**
     * As the game's locator: over the random-spread structure sets holding those structures, the regions ring by ring out
     * to the search radius from the origin's; in the first ring that has one, the nearest start chunk whose biome the
     * structure allows, at its middle block. Nothing is generated: the structure is only located.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
                                                                     int searchRadius, boolean skipKnownStructures) {
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        for (int ring = 0; ring <= searchRadius; ring++) {
            Pair<BlockPos, Holder<Structure>> nearest = null;
            for (StructureSet set : level.registryAccess().registryOrThrow(Registries.STRUCTURE_SET)) {
                if (!(set.placement() instanceof RandomSpreadStructurePlacement placement)) continue;
                for (int x = -ring; x <= ring; x++) {
                    for (int z = -ring; z <= ring; z++) {
                        if (Math.abs(x) != ring && Math.abs(z) != ring) continue;
                        ChunkPos start = placement.getPotentialStructureChunk(level.getSeed(),
                                chunkX + x * placement.spacing(), chunkZ + z * placement.spacing());
                        BlockPos at = new BlockPos(start.getMinBlockX() + 8, 0, start.getMinBlockZ() + 8);
                        for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                            if (!structures.contains(entry.structure()) || !entry.structure().value().biomes().contains(level.getBiome(at))) continue;
                            if (nearest == null || pos.distSqr(at) < pos.distSqr(nearest.getFirst())) nearest = Pair.of(at, entry.structure());
                        }
                    }
                }
            }
            if (nearest != null) return nearest;
        }
        return null;
    }
}
