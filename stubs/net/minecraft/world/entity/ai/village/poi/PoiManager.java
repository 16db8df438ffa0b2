// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiManager: only the members this mod calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

// Points of interest are found by scanning the loaded blocks of the asked area for states a registered PoiType matches.
public class PoiManager {
    private final ServerLevel level;
    /**
     * Records live only in this map and are never saved, unlike Minecraft, which stores points of
     * interest per chunk section with the world.
     */
    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public PoiManager(ServerLevel level) {
        this.level = level;
    }

    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.holders().filter(h -> h.value().is(state)).<Holder<PoiType>>map(h -> h).findFirst();
    }

    public void ensureLoadedAndValid(LevelReader reader, BlockPos center, int radius) {
        this.records.values().removeIf(r -> !r.getPoiType().value().is(reader.getBlockState(r.getPos())));
        int minY = this.level.getMinBuildHeight();
        int maxY = minY + this.level.getHeight();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int cx = (center.getX() - radius) >> 4; cx <= (center.getX() + radius) >> 4; cx++) {
            for (int cz = (center.getZ() - radius) >> 4; cz <= (center.getZ() + radius) >> 4; cz++) {
                if (!this.level.hasChunk(cx, cz)) continue;
                for (int x = cx << 4; x < (cx << 4) + 16; x++) {
                    for (int z = cz << 4; z < (cz << 4) + 16; z++) {
                        for (int y = minY; y < maxY; y++) {
                            cursor.set(x, y, z);
                            BlockState state = reader.getBlockState(cursor);
                            if (state.isAir()) continue;
                            BlockPos pos = cursor.immutable();
                            forState(state).ifPresent(type -> this.records.putIfAbsent(pos, new PoiRecord(pos, type)));
                        }
                    }
                }
            }
        }
    }

    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, Occupancy occupancy) {
        return this.records.values().stream()
                .filter(r -> Math.abs(r.getPos().getX() - pos.getX()) <= distance && Math.abs(r.getPos().getZ() - pos.getZ()) <= distance)
                .filter(r -> typePredicate.test(r.getPoiType()) && occupancy.test(r));
    }

    public enum Occupancy {
        HAS_SPACE(PoiRecord::hasSpace),
        IS_OCCUPIED(PoiRecord::isOccupied),
        ANY(record -> true);

        private final Predicate<? super PoiRecord> test;

        Occupancy(Predicate<? super PoiRecord> test) {
            this.test = test;
        }

        boolean test(PoiRecord record) {
            return this.test.test(record);
        }
    }
}
