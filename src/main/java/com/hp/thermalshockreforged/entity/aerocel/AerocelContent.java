/*
 * Registers the aerocel entity type and its spawn egg through deferred registers, then adds two
 * mod-bus listeners: one supplies the attribute set and one limits natural spawns by height.
 * register must be called with the mod event bus before registries are built. Until then, AEROCEL
 * is unbound and its get() throws.
 */
package com.hp.thermalshockreforged.entity.aerocel;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AerocelContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The hitbox is 4.6 blocks wide and 4.0 tall. Velocity updates are sent to clients, the client
     * tracking range is 64, and position updates go out every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AerocelEntity>> AEROCEL = TYPES.register("aerocel",
            () -> EntityType.Builder.of(AerocelEntity::new, MobCategory.AMBIENT)
                    .sized(4.6F, 4.0F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:aerocel"));

    static {
        // The egg takes the holder rather than the type, so the type is looked up lazily. Static
        // initializers run in textual order, so AEROCEL is already assigned here.
        ITEMS.register("aerocel_spawn_egg", () -> new DeferredSpawnEggItem(AEROCEL, -1, -1, new Item.Properties()));
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(AerocelContent::attributes);
        bus.addListener(AerocelContent::placements);
    }

    /**
     * A living entity type needs this attribute entry before any can be created. The event fires
     * after registration, so AEROCEL.get() is bound here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(AEROCEL.get(), AerocelEntity.attributes().build());
    }

    // Aerocels only spawn high up, at Y 90 or above.
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE discards any predicate already set for this type. Height is the only test, so
        // light, the block below and difficulty are ignored.
        event.register(AEROCEL.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> pos.getY() >= 90, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private AerocelContent() {
    }
}
