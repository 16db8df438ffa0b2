/*
 * Registers the three titan entity types, one spawn egg per titan type and the titan_swing helper
 * type through deferred registers, then wires the listeners that give titans their attributes,
 * spawn rules and attack handling. The static holders are created during class initialisation, but
 * their values resolve only after register has attached both deferred registers to the mod event
 * bus. Natural spawn rules are set for the skeletitan type alone, so frost and mantle titans
 * appear through its finalizeSpawn replacement or through their spawn eggs.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TitanContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    /**
     * Titans whose type is in this tag have their attack attempts redirected to beginAttack;
     * membership comes from the tag's data file, not from this class.
     */
    private static final TagKey<EntityType<?>> SKELETITAN_TAG = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "skeletitan"));

    public static final DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> SKELETITAN =
            titan(SkeletalTitanEntity.Kind.SKELETITAN);
    public static final DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> FROST_TITAN =
            titan(SkeletalTitanEntity.Kind.FROST);
    public static final DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> MANTLETITAN =
            titan(SkeletalTitanEntity.Kind.MANTLE);
    /**
     * Tiny helper type that cannot be summoned by command and has a client tracking range of 0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TitanSwingEntity>> SWING =
            TYPES.register("titan_swing", () -> EntityType.Builder.of(
                            TitanSwingEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F)
                    .noSummon()
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build("thermal_shock_reforged:titan_swing"));

    private static DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> titan(
            SkeletalTitanEntity.Kind kind) {
        // The factory lambda captures kind, so every entity of this type is built with the
        // matching Kind, and the type's id is kind.id().
        DeferredHolder<EntityType<?>, EntityType<SkeletalTitanEntity>> type = TYPES.register(kind.id(),
                () -> EntityType.Builder.<SkeletalTitanEntity>of((entityType, level) -> new SkeletalTitanEntity(entityType, level, kind), MobCategory.MONSTER)
                        .sized(1.0F, 2.5F)
                        .setShouldReceiveVelocityUpdates(true)
                        .clientTrackingRange(64)
                        .updateInterval(3)
                        .build("thermal_shock_reforged:" + kind.id()));
        // The spawn egg id is the kind id plus _spawn_egg, for example frost_titan_spawn_egg.
        ITEMS.register(kind.id() + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, -1, -1, new Item.Properties()));
        return type;
    }

    /**
     * Must be called with the mod event bus, which takes the deferred registers and the attribute
     * and placement listeners; the attack listener goes on the game bus instead.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(TitanContent::attributes);
        bus.addListener(TitanContent::placements);
        NeoForge.EVENT_BUS.addListener(TitanContent::attack);
    }

    private static void attack(AttackAttemptEvent event) {
        // Applies only when the attacker is a titan whose type is in the tag; every other attempt
        // passes through untouched.
        if (event.getSource().getEntity() instanceof SkeletalTitanEntity titan
                && titan.getType().is(SKELETITAN_TAG)) {
            // The normal attack is cancelled and replaced by a charged swing, which beginAttack
            // may still refuse, for example during cooldown.
            event.setCanceled(true);
            titan.beginAttack(event.getEntity());
        }
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Each type gets the attribute set of its own kind; SkeletalTitanEntity later overwrites
        // the base values from the config.
        event.put(SKELETITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.SKELETITAN).build());
        event.put(FROST_TITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.FROST).build());
        event.put(MANTLETITAN.get(), SkeletalTitanEntity.createAttributes(SkeletalTitanEntity.Kind.MANTLE).build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE discards any earlier placement predicate for this type; a spawn then needs a
        // non-peaceful difficulty, enough darkness and the standard mob rules.
        event.register(SKELETITAN.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && Monster.isDarkEnoughToSpawn(level, pos, random)
                        && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private TitanContent() {
    }
}
