/*
 * Registers one water-ambient entity type and one spawn egg for each JellercelKind, then adds
 * listeners that give every type its attributes and spawn rule. The static block fills the
 * deferred registers and the VALUES map when the class loads. register(bus) must then attach them
 * to the mod bus. type(kind) only returns a value once the entity registry has been filled, which
 * is why the attribute and placement listeners can call it.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class JellercelContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * Keyed by the enum, so type(kind) finds the holder for any kind; the static block puts in an
     * entry for every constant.
     */
    private static final Map<JellercelKind, DeferredHolder<EntityType<?>, EntityType<JellercelEntity>>> VALUES =
            new EnumMap<>(JellercelKind.class);

    static {
        for (JellercelKind kind : JellercelKind.values()) {
            // The factory lambda captures kind, so every entity built from this type carries its
            // own kind; its box size comes from that constant's width and height.
            var type = TYPES.register(kind.id, () -> EntityType.Builder.<JellercelEntity>of((entityType, level) -> new JellercelEntity(entityType, level, kind),
                                    MobCategory.WATER_AMBIENT).sized(kind.width, kind.height).setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:" + kind.id));
            VALUES.put(kind, type);
            // The egg is given the holder rather than a resolved type, because the type does not
            // exist yet while the static block runs.
            ITEMS.register(kind.id + "_spawn_egg", () -> new DeferredSpawnEggItem(type, -1, -1, new Item.Properties()));
        }
    }

    private JellercelContent() {
    }

    public static EntityType<JellercelEntity> type(JellercelKind kind) {
        return VALUES.get(kind).get();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(JellercelContent::attributes);
        bus.addListener(JellercelContent::placements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Each kind gets its own attribute set, built from its enum values by
        // JellercelKind.attributes().
        for (var kind : JellercelKind.values()) event.put(type(kind), kind.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        for (var kind : JellercelKind.values())
            event.register(type(kind), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (entityType, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
