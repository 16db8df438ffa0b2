/*
 * Turns every sanctum light inside a flattened ellipsoid around an anchor into a red sanctum light
 * that keeps the old block's properties. Every capsule in the same volume spawns the mob chosen by
 * its variant and is then destroyed without drops. The ellipsoid is precomputed once as rows of z
 * spans. release walks those rows and splits each span into runs that lie in one chunk. Chunks are
 * cached per call, and whole runs are skipped when their section's palette cannot hold either
 * block. Counts and elapsed time are logged at debug level.
 */
package com.hp.thermalshockreforged.world.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

public final class SanctumRelease {
    /**
     * Built once at class load and shared by every release call.
     */
    private static final List<Row> ROWS = rows();

    private SanctumRelease() {
    }

    /**
     * One line of the ellipsoid at offsets (y, x) from the anchor, covering z offsets minZ..maxZ
     * inclusive.
     */
    private record Row(int y, int x, int minZ, int maxZ) {
    }

    // Precomputes the z span of every (y, x) row inside the sanctum ellipsoid.
    private static List<Row> rows() {
        ArrayList<Row> rows = new ArrayList<>();
        for (int y = -29; y <= 29; y++) {
            for (int x = -79; x <= 79; x++) {
                int min = 80;
                int max = -80;
                for (int z = -79; z <= 79; z++) {
                    // Radii are 79 on x and z and 29 on y, since 6241 is 79² and 841 is 29². At
                    // x=0, y=29 the y term alone is 1, so only z=0 qualifies and that row is a
                    // single block.
                    double distance = (x * x) / 6241.0D + (y * y) / 841.0D + (z * z) / 6241.0D;
                    if (distance <= 1.0D) {
                        min = Math.min(min, z);
                        // z rises through the loop, so the last match is the maximum.
                        max = z;
                    }
                }
                // The sentinels 80 and -80 stay crossed when no z matched, which drops empty rows.
                if (min <= max) {
                    rows.add(new Row(y, x, min, max));
                }
            }
        }
        return List.copyOf(rows);
    }

    public static void release(ServerLevel level, Vec3 anchor) {
        long started = System.nanoTime();
        Block light = MaterialContent.blocks().get("sanctum_light").get();
        Block redLight = MaterialContent.blocks().get("red_sanctum_light").get();
        GeoDecorBlock capsule = GeoDecorContent.block(GeoDecorKind.CAPSULE);
        Predicate<BlockState> relevant = state -> state.is(light) || state.is(capsule);
        HashMap<Long, LevelChunk> chunks = new HashMap<>();
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        // There are 159 entries for z offsets -79..79, indexed by offset+79. The floored world z
        // values are computed once instead of once per row.
        int[] zPositions = new int[159];
        for (int z = -79; z <= 79; z++) {
            zPositions[z + 79] = Mth.floor(anchor.z + z);
        }
        int lights = 0;
        int capsules = 0;
        int spawned = 0;
        int inspected = 0;
        int skipped = 0;
        for (Row row : ROWS) {
            int y = Mth.floor(anchor.y + row.y);
            // Rows above or below the build height are skipped whole.
            if (level.isOutsideBuildHeight(y)) {
                continue;
            }
            int x = Mth.floor(anchor.x + row.x);
            // The arithmetic shift floors negative coordinates as well; for example, x=-1 gives
            // chunk -1.
            int chunkX = x >> 4;
            for (int z = row.minZ; z <= row.maxZ; ) {
                int chunkZ = zPositions[z + 79] >> 4;
                // Extend the run while the following z positions stay in the same chunk.
                int end = z;
                // zPositions[end + 80] is the world z of offset end+1. With anchor.z=5.5, offset
                // 10 maps to z=15 in chunk 0 and offset 11 maps to z=16 in chunk 1, so the run
                // stops at offset 10.
                while (end < row.maxZ && zPositions[end + 80] >> 4 == chunkZ) {
                    end++;
                }
                long chunkKey = ChunkPos.asLong(chunkX, chunkZ);
                LevelChunk chunk = chunks.get(chunkKey);
                if (chunk == null) {
                    // Each chunk is fetched from the level once per call and reused for later
                    // rows.
                    chunk = level.getChunk(chunkX, chunkZ);
                    chunks.put(chunkKey, chunk);
                }
                LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
                // Skip the whole run when the section palette cannot contain a relevant block.
                if (section.hasOnlyAir() || !section.maybeHas(relevant)) {
                    // skipped counts positions never read, which is reported next to inspected.
                    skipped += end - z + 1;
                    z = end + 1;
                    continue;
                }
                // z advances here, so the outer loop resumes at end+1.
                for (; z <= end; z++) {
                    int sourceZ = zPositions[z + 79];
                    position.set(x, y, sourceZ);
                    // Reading through the cached chunk avoids a level lookup per block.
                    BlockState state = chunk.getBlockState(position);
                    inspected++;
                    if (state.is(light)) {
                        // withPropertiesOf copies the shared properties onto the red light.
                        // UPDATE_ALL notifies neighbours and clients.
                        level.setBlock(position, redLight.withPropertiesOf(state), Block.UPDATE_ALL);
                        lights++;
                    } else if (state.is(capsule)) {
                        capsules++;
                        // Variants 1 to 4 select a mob. Any other variant spawns nothing, but the
                        // capsule is still removed below.
                        EntityType<? extends Mob> mobType = switch (state.getValue(CapsuleBlock.VARIANT)) {
                            case 1 -> SanctumContent.SANCTUM_ERRANT.get();
                            case 2 -> SanctumContent.FROSTILYTE_GUNNER.get();
                            case 3 -> SanctumContent.KILOLYTE.get();
                            case 4 -> SanctumContent.SANCTUM_RIPPLE.get();
                            default -> null;
                        };
                        if (mobType != null) {
                            // The mutable position is reused for later blocks, so the spawn gets
                            // its own copy.
                            BlockPos spawnPos = position.immutable();
                            Mob entity = mobType.spawn(level, spawnPos, MobSpawnType.MOB_SUMMONED);
                            if (entity != null) {
                                // Only mobs that actually spawned get a random yaw in 0..360 and
                                // are counted.
                                entity.setYRot(level.random.nextFloat() * 360.0F);
                                spawned++;
                            }
                        }
                        // Passing false destroys the capsule without dropping items.
                        level.destroyBlock(position, false);
                    }
                }
            }
        }
        ThermalShockReforged.LOGGER.debug(
                "Sanctum release completed: origin={}, lights={}, capsules={}, spawned={}, inspected={}, paletteSkipped={}, chunks={}, elapsedMs={}",
                anchor,
                lights,
                capsules,
                spawned,
                inspected,
                skipped,
                chunks.size(),
                (System.nanoTime() - started) / 1_000_000.0D
        );
    }
}
