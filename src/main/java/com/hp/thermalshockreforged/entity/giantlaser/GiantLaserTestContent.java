/*
 * Registers one entity type, a large fire-immune test mob under the thermal_shock_reforged
 * namespace, and gives it the attribute set built by its entity class. register must be called
 * with the mod event bus so that the deferred register and the attribute listener are both
 * attached. GIANT_LASER.get() is read only inside the attribute event, after the type exists.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GiantLaserTestContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<GiantLaserTestEntity>> GIANT_LASER = TYPES.register(
            "giant_laser_test",
            () -> EntityType.Builder.of(GiantLaserTestEntity::new, MobCategory.MONSTER)
                    .sized(3.0F, 10.0F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(512)
                    .updateInterval(3)
                    .build(id("giant_laser_test").toString()));

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(GiantLaserTestContent::attributes);
    }

    /**
     * Binds the attributes from GiantLaserTestEntity.createAttributes to the registered type
     * during attribute creation on the mod bus.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GIANT_LASER.get(), GiantLaserTestEntity.createAttributes().build());
    }

    private GiantLaserTestContent() {}
}
