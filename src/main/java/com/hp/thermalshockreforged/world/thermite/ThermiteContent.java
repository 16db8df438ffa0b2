/*
 * Registers the entity type used for delayed thermite detonations under the mod's entity registry.
 * register must be given the bus before the type can be obtained from DETONATION.
 */
package com.hp.thermalshockreforged.world.thermite;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ThermiteContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The type is a misc-category, fire-immune entity of 0.01 size that the summon command cannot
     * create. It has a client tracking range of 0 and an update interval of 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThermiteDetonationEntity>> DETONATION =
            TYPES.register("thermite_detonation", () -> EntityType.Builder
                    .<ThermiteDetonationEntity>of(ThermiteDetonationEntity::new, MobCategory.MISC)
                    .noSummon()
                    .fireImmune()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:thermite_detonation"));

    private ThermiteContent() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
