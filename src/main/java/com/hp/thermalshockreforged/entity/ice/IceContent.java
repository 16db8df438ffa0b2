/*
 * Registers the ice creatures, their projectile, a combo-timer entity type and spawn eggs, and
 * wires up event listeners. register must receive the mod event bus, where it attaches both
 * deferred registers and the attribute listener. It puts the attack and join listeners on the game
 * bus. Attribute creation gives each creature type its set by index 0 to 3. Every creature joining
 * a server level, including one loaded from disk, gets applyConfiguredAttributes called.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IceContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * All four creatures share the IceCreatureEntity class; the type they are registered under
     * tells them apart.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> FROSTILYTE_SOLDIER = creature("frostilyte_soldier", 0.6f, 1.7f);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> FROSTILYTE_CRYOMANCER = creature("frostilyte_cryomancer", 0.6f, 1.7f);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> ICIDRONE = creature("icidrone", 0.8f, 0.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> ICIDROZERK = creature("icidrozerk", 1.8f, 2.2f);

    /**
     * Small projectile type with tracking range 64 and an update interval of 1.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceBulletEntity>> ICE_BULLET = TYPES.register(
            "ice_bullet",
            () -> EntityType.Builder.<IceBulletEntity>of(IceBulletEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:ice_bullet"));
    /**
     * Combo-timer type: noSummon keeps it out of the summon command. Its 0.01 size and tracking
     * range 0 fit an entity whose work is all server-side timing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoldierComboEntity>> SOLDIER_COMBO = TYPES.register(
            "soldier_combo_task",
            () -> EntityType.Builder.of(SoldierComboEntity::new, MobCategory.MISC).noSummon()
                    .sized(0.01f, 0.01f).clientTrackingRange(0).updateInterval(20).build("thermal_shock_reforged:soldier_combo_task"));

    static {
        // Eggs are registered in a static block placed after the holder fields, so each supplier
        // reads a holder that is already assigned.
        ITEMS.register("frostilyte_soldier_spawn_egg",
                () -> new DeferredSpawnEggItem(FROSTILYTE_SOLDIER, -1, -1, new Item.Properties()));
        ITEMS.register("frostilyte_cryomancer_spawn_egg",
                () -> new DeferredSpawnEggItem(FROSTILYTE_CRYOMANCER, -1, -1, new Item.Properties()));
        ITEMS.register("icidrone_spawn_egg", () -> new DeferredSpawnEggItem(ICIDRONE, -1, -1, new Item.Properties()));
        ITEMS.register("icidrozerk_spawn_egg", () -> new DeferredSpawnEggItem(ICIDROZERK, -1, -1, new Item.Properties()));
    }

    private IceContent() {}

    private static DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> creature(
            String id, float width, float height) {
        // Monsters with velocity updates sent to clients, tracking range 64 and an update interval
        // of 3; the id also forms the full type name.
        return TYPES.register(id, () -> EntityType.Builder.<IceCreatureEntity>of(
                        IceCreatureEntity::new, MobCategory.MONSTER).sized(width, height)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64)
                .updateInterval(3).build("thermal_shock_reforged:" + id));
    }

    public static void register(IEventBus bus) {
        // Deferred registers must be attached to the bus before registration runs, so this call
        // belongs in mod construction.
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(IceContent::attributes);
        NeoForge.EVENT_BUS.addListener(IceContent::attack);
        NeoForge.EVENT_BUS.addListener(IceContent::join);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // These indexes follow the section order of IceCombatConfig.
        event.put(FROSTILYTE_SOLDIER.get(), IceCreatureEntity.createAttributes(0).build());
        event.put(FROSTILYTE_CRYOMANCER.get(), IceCreatureEntity.createAttributes(1).build());
        event.put(ICIDRONE.get(), IceCreatureEntity.createAttributes(2).build());
        event.put(ICIDROZERK.get(), IceCreatureEntity.createAttributes(3).build());
    }

    private static void attack(AttackAttemptEvent event) {
        // Cancels the attempt only when the attacker is an ice creature whose attackAttempt
        // returns true for the target.
        if (event.getSource().getEntity() instanceof IceCreatureEntity ice
                && ice.attackAttempt(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static void join(EntityJoinLevelEvent event) {
        // Client-side joins are skipped; only server instances get attributes applied.
        if (event.getLevel() instanceof ServerLevel
                && event.getEntity() instanceof IceCreatureEntity ice) {
            ice.applyConfiguredAttributes();
        }
    }
}
