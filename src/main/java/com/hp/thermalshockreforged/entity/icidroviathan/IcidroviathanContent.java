/*
 * Registers the Icidroviathan entity type under the thermal_shock_reforged namespace and supplies
 * its attribute set. register must be given the mod event bus before registration runs. It
 * attaches the deferred register, plus a listener that pairs the resolved type with the attributes
 * built by IcidroviathanEntity when attributes are created.
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity registration and attributes for the Icidroviathan.
 */
public final class IcidroviathanContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * Two blocks wide and 1.5 tall, and the 1.5 height feeds the rider seat offset in the entity.
     * The 64 block tracking range and 3 tick update interval set how far away and how often
     * clients receive it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcidroviathanEntity>> ICIDROVIATHAN =
            TYPES.register("icidroviathan", () -> EntityType.Builder
                    .of(IcidroviathanEntity::new, MobCategory.MONSTER)
                    .sized(2F, 1.5F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:icidroviathan"));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(IcidroviathanContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(ICIDROVIATHAN.get(), IcidroviathanEntity.attributes().build());
    }

    private IcidroviathanContent() {
    }
}
