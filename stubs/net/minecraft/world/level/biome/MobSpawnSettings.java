// Stand-in for Minecraft's net.minecraft.world.level.biome.MobSpawnSettings: the mobs a biome spawns naturally, by category.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    /** Adds a spawner under its mob's category, as an add_spawns biome modifier does. */
    public void addSpawn(SpawnerData spawner) {
        spawners.computeIfAbsent(spawner.type().getCategory(), c -> new ArrayList<>()).add(spawner);
    }

    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
    }
}
