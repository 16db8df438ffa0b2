/*
 * Registers the Benzor entity type and its spawn egg through deferred registers, then hooks them,
 * the Benzor menus and the entity's attribute set onto an event bus. register must be called once
 * with the mod bus during setup; the holders only resolve after the registry events that the bus
 * fires later.
 */
package com.hp.thermalshockreforged.entity.benzor;

import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BenzorContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The entity is 3.0 wide by 3.3 tall and immune to fire. Clients track it within 64 chunks and
     * get position updates every 3 ticks. The builder string comes from id, so it reads as the
     * namespaced "benzor" id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BenzorEntity>> BENZOR =
            TYPES.register("benzor", () -> EntityType.Builder.of(BenzorEntity::new, MobCategory.MONSTER)
                    .sized(3.0f, 3.3f)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("benzor").toString()));

    static {
        // This runs after BENZOR is assigned, because static initialisers run in text order. The
        // egg takes the holder, not the resolved type.
        ITEMS.register("benzor_spawn_egg", () ->
                new DeferredSpawnEggItem(BENZOR, -1, -1, new Item.Properties()));
    }

    private BenzorContent() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        BenzorMenus.register(bus);
        bus.addListener(BenzorContent::attributes);
    }

    /**
     * A living entity type needs an attribute set supplied here before instances of it can be
     * created.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(BENZOR.get(), BenzorEntity.createAttributes().build());
    }
}
