/*
 * Registers the two sootle entity types and a sootle spawn egg under the thermal_shock_reforged
 * namespace, gives both types the same attribute set, and intercepts attack attempts made by
 * either type. register must be called with the mod event bus, so the deferred registers and the
 * attribute listener attach there. The attack listener goes on the global NeoForge bus instead.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SootleContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * Both types share fire immunity, a 0.6 by 1.8 size, tracking range 64 and an update interval
     * of 3; only the constructor they build with differs.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SootleEntity>> SOOTLE = TYPES.register("sootle", () -> EntityType.Builder.of(SootleEntity::new, MobCategory.MONSTER).fireImmune().sized(0.6F,1.8F).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:sootle"));
    public static final DeferredHolder<EntityType<?>, EntityType<SootleIdleEntity>> SOOTLE_IDLE = TYPES.register("sootle_idle", () -> EntityType.Builder.of(SootleIdleEntity::new, MobCategory.MONSTER).fireImmune().sized(0.6F,1.8F).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:sootle_idle"));

    static {
        // The egg spawns only the active SOOTLE type, and the two -1 arguments fill its two colour
        // slots.
        ITEMS.register("sootle_spawn_egg", () -> new DeferredSpawnEggItem(SOOTLE, -1, -1, new Item.Properties()));
    }

    private SootleContent() {}

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(SootleContent::attributes);
        NeoForge.EVENT_BUS.addListener(SootleContent::attackAttempt);
    }

    /**
     * Each type gets its own attribute map, built fresh from the shared builder.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SOOTLE.get(), AbstractSootleEntity.createAttributes().build());
        event.put(SOOTLE_IDLE.get(), AbstractSootleEntity.createAttributes().build());
    }

    private static void attackAttempt(AttackAttemptEvent event) {
        // Any attack attempt whose source is a sootle is cancelled. An active sootle then runs its
        // own timed skill against the target, and an idle one starts its ten-tick conversion.
        if (event.getSource().getEntity() instanceof SootleEntity sootle) { event.setCanceled(true); sootle.beginAttack(event.getEntity()); }
        else if (event.getSource().getEntity() instanceof SootleIdleEntity sootle) { event.setCanceled(true); sootle.beginConversion(10); }
    }
}
