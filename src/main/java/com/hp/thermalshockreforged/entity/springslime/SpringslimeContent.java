/*
 * Holds deferred registers for three entity types and one item under the thermal_shock_reforged
 * namespace, plus an attribute listener for the springslime mob. register must be called with the
 * mod event bus during startup. The classes in this package reach SPRING, FADE and COMPRESSED
 * through get, which only resolves after that registration.
 */
package com.hp.thermalshockreforged.entity.springslime;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the springslime entity types, the compressed springslime item and the slime's attributes.
 */
public final class SpringslimeContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * Hitbox is 2.5 wide and 1 tall, with a client tracking range of 64 and position updates every
     * 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringslimeEntity>> SPRING =
            TYPES.register("springslime", () -> EntityType.Builder.of(SpringslimeEntity::new,
                    MobCategory.AMBIENT).sized(2.5F, 1F).clientTrackingRange(64).updateInterval(3)
                    .build("thermal_shock_reforged:springslime"));
    /**
     * Small 0.5 hitbox, with position updates every tick so a thrown slime's flight stays in sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringslimeProjectile>> PROJECTILE =
            TYPES.register("springslime_projectile", () -> EntityType.Builder.<SpringslimeProjectile>of(
                    SpringslimeProjectile::new, MobCategory.MISC).sized(.5F, .5F)
                    .clientTrackingRange(64).updateInterval(1)
                    .build("thermal_shock_reforged:springslime_projectile"));
    /** Internal server entity that finishes a springslime's fade after it is popped. */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringFadeEntity>> FADE =
            TYPES.register("springslime_fade", () -> EntityType.Builder.of(SpringFadeEntity::new,
                    MobCategory.MISC).sized(.01F, .01F).noSummon().fireImmune()
                    .clientTrackingRange(0).updateInterval(20)
                    .build("thermal_shock_reforged:springslime_fade"));
    public static final DeferredItem<Item> COMPRESSED =
            ITEMS.register("compressed_springslime", CompressedSpringslimeItem::new);

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        // SpringslimeEntity extends PathfinderMob, and a living entity type needs an attribute
        // supplier registered through this event before it can be created.
        bus.addListener(SpringslimeContent::attributes);
    }

    /** Registers the springslime's mob attributes. */
    private static void attributes(EntityAttributeCreationEvent event) {
        // The supplier is built once, at registration, so changes to createAttributes take effect
        // through this call.
        event.put(SPRING.get(), SpringslimeEntity.createAttributes().build());
    }
}
