/*
 * Registers the magnetite mob, its bullet projectile and a spawn egg, and listens for the events
 * that attach the mob's attributes and spawn placement rules. register must be called once with
 * the mod event bus. Otherwise neither deferred register nor either listener takes effect, and the
 * mob would lack attributes and natural spawn rules.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MagnetiteContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * A monster-category mob, 0.8 wide and 2.0 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagnetiteEntity>> MAGNETITE = TYPES.register("magnetite",
            () -> EntityType.Builder.of(MagnetiteEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.0F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:magnetite"));
    /**
     * The explicit type witness fixes the builder to the bullet class. The bullet syncs every tick
     * so its short, fast flight looks smooth on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagnetiteBulletEntity>> BULLET = TYPES.register("magnetite_bullet",
            () -> EntityType.Builder.<MagnetiteBulletEntity>of(MagnetiteBulletEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thermal_shock_reforged:magnetite_bullet"));

    /**
     * The egg takes the deferred MAGNETITE holder, so the entity type does not have to exist yet
     * when the item is built.
     */
    public static final DeferredHolder<Item, Item> EGG = ITEMS.register("magnetite_spawn_egg",
            () -> new DeferredSpawnEggItem(MAGNETITE, -1, -1, new Item.Properties()));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(MagnetiteContent::attributes);
        bus.addListener(MagnetiteContent::placements);
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Magnetite spawns on the ground at the motion-blocking, leaf-free surface height. It
        // needs a non-peaceful difficulty, darkness that meets the monster rules, and the general
        // mob spawn checks. REPLACE overrides any placement already registered for this type.
        event.register(MAGNETITE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // These are the registered defaults; MagnetiteEntity later overwrites the base values from
        // CombatConfig on the server.
        event.put(MAGNETITE.get(), MagnetiteEntity.createAttributes().build());
    }

    private MagnetiteContent() {}
}
