// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: chunk, biome, height and collision reads of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess getChunk(int x, int z);

    boolean hasChunk(int x, int z);

    Holder<Biome> getBiome(BlockPos pos);

    boolean isClientSide();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    FeatureFlagSet enabledFeatures();

    int getHeight(Heightmap.Types type, int x, int z);

    boolean isUnobstructed(Entity entity, VoxelShape shape);

    boolean noCollision(Entity entity, AABB box);

    default ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /**
     * Fixed at 63 in this stub; in the game a server level takes its sea level from its chunk
     * generator.
     */
    default int getSeaLevel() {
        return 63;
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Deprecated
    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    @Deprecated
    default boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }

    @Deprecated
    default boolean hasChunksAt(BlockPos from, BlockPos to) {
        return hasChunksAt(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
    }

    @Deprecated
    default boolean hasChunksAt(int x1, int z1, int x2, int z2) {
        for (int cx = x1 >> 4; cx <= x2 >> 4; cx++) {
            for (int cz = z1 >> 4; cz <= z2 >> 4; cz++) {
                if (!hasChunk(cx, cz)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Deprecated
    default boolean hasChunksAt(int x1, int y1, int z1, int x2, int y2, int z2) {
        return y2 >= getMinBuildHeight() && y1 < getMaxBuildHeight() && hasChunksAt(x1, z1, x2, z2);
    }

    default boolean canSeeSkyFromBelowWater(BlockPos pos) {
        if (pos.getY() >= getSeaLevel()) {
            return canSeeSky(pos);
        }
        BlockPos above = new BlockPos(pos.getX(), getSeaLevel(), pos.getZ());
        if (!canSeeSky(above)) {
            return false;
        }
        for (BlockPos cursor = above.below(); cursor.getY() > pos.getY(); cursor = cursor.below()) {
            net.minecraft.world.level.block.state.BlockState state = getBlockState(cursor);
            if (state.getLightBlock(this, cursor) > 0 && !state.liquid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sky light is taken at full strength here; the game subtracts the level's sky darkening
     * first, so the result at night is lower.
     */
    default int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos), getBrightness(LightLayer.BLOCK, pos));
    }

    default boolean containsAnyLiquid(net.minecraft.world.phys.AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (!getFluidState(new BlockPos(x, y, z)).isEmpty()) return true;
        return false;
    }

    default boolean isUnobstructed(Entity entity) {
        return isUnobstructed(entity, Shapes.create(entity.getBoundingBox()));
    }

    default boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    default boolean noCollision(AABB box) {
        return noCollision(null, box);
    }
}
