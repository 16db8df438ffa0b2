// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, SpawnPlacements.Data> map;

    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, SpawnPlacements.Data> map) {
        this.map = map;
    }

    // Records the placement; AND / OR combine the predicate with one already registered.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.Data old = this.map.get(entityType);
        SpawnPlacements.SpawnPredicate combined = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate previous = old.predicate();
            combined = operation == Operation.AND
                    ? (type, level, reason, pos, random) -> previous.test(type, level, reason, pos, random) && predicate.test((EntityType<T>) type, level, reason, pos, random)
                    : (type, level, reason, pos, random) -> previous.test(type, level, reason, pos, random) || predicate.test((EntityType<T>) type, level, reason, pos, random);
        }
        this.map.put(entityType, new SpawnPlacements.Data(heightmap, placementType, combined));
    }

    public enum Operation {
        AND, OR, REPLACE
    }
}
