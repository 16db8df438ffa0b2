/*
 * Registers the gelshooter and its bullet entity types in the "thermal_shock_reforged" namespace
 * through a deferred register, and supplies the gelshooter's attribute map. register must be
 * called with the mod event bus so that both the entries and the attribute listener are hooked in.
 * The holders resolve only after registration has run.
 */
package com.hp.thermalshockreforged.entity.growth;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GrowthEntities {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The gelshooter has a 0.7 by 0.7 hitbox, clients track it within 64 chunks, and its position
     * updates are sent every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GelshooterEntity>> GELSHOOTER = TYPES.register(
            "gelshooter",
            () -> EntityType.Builder.of(GelshooterEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 0.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:gelshooter"));

    /**
     * The bullet is updated every tick rather than every 3, so clients follow a moving projectile
     * more closely; it gets no attribute entry.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GelshooterBulletEntity>> GELSHOOTER_BULLET =
            TYPES.register(
                    "gelshooter_bullet",
                    () -> EntityType.Builder.<GelshooterBulletEntity>of(GelshooterBulletEntity::new, MobCategory.MISC)
                            .sized(0.5F, 0.5F)
                            .setShouldReceiveVelocityUpdates(true)
                            .clientTrackingRange(64)
                            .updateInterval(1)
                            .build("thermal_shock_reforged:gelshooter_bullet"));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(GrowthEntities::attributes);
    }

    /**
     * Builds the gelshooter's attribute map from GelshooterEntity.createAttributes when the
     * attribute creation event fires; the gelshooter is the only type given attributes here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GELSHOOTER.get(), GelshooterEntity.createAttributes().build());
    }
}
