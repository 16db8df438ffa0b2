/*
 * Registers the sanctum mobs, their helper task entities, four particle types, the fire bomb item
 * and the spawn eggs through deferred registers, then attaches those registers and the event
 * listeners in register. The static holders only resolve once the registries have been filled, so
 * their get() calls live inside the attribute and placement handlers rather than at class load.
 * The attributes handler gives attribute maps to eight living types, and placements replaces the
 * spawn rules for the errant and both ripple variants. The attack handler turns attack attempts by
 * four mob classes into each mob's own attack routine. register must run during mod setup, before
 * the registry events fire.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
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
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder that is never instantiated; all of its state is the deferred registers and the
 * holders they return.
 */
public final class SanctumContent {
    /**
     * Entity types register under the mod namespace, and each build id below repeats that
     * namespace and path by hand, so a renamed entry must change in both places.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * Passing false to each SimpleParticleType leaves the particle under the client's normal
     * particle limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ERR_EFFECT = PARTICLES.register("err_effect", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TURQ_EXPLODE = PARTICLES.register("turq_explode", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROST_RING = PARTICLES.register("frost_ring", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE_BOMB_EFFECT = PARTICLES.register("fire_bomb_effect", () -> new SimpleParticleType(false));
    /**
     * Items share the mod namespace with the entities and particles, so each spawn egg id sits
     * beside the entity it creates.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    public static final DeferredItem<FireBombItem> FIRE_BOMB = ITEMS.register("fire_bomb", FireBombItem::new);
    /**
     * This marker entity has a 0.01 hitbox and is fire immune. noSummon keeps it out of the summon
     * command, and a tracking range of 0 keeps clients from following it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PylonCoreActivationEntity>> CORE_ACTIVATION = TYPES.register(
            "pylon_core_activation", () -> EntityType.Builder.of(PylonCoreActivationEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0)
            .updateInterval(20).build("thermal_shock_reforged:pylon_core_activation"));
    /**
     * Built with the same settings as the pylon core marker above, differing only in its class and
     * id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireBombActivationEntity>> FIRE_BOMB_ACTIVATION = TYPES.register(
            "fire_bomb_activation", () -> EntityType.Builder.of(FireBombActivationEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0)
            .updateInterval(20).build("thermal_shock_reforged:fire_bomb_activation"));
    /**
     * Both errant types share one constructor and one builder configuration. They differ only in
     * name and in the flag that attributes passes to createAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> ERRANT = errant("errant");
    public static final DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> SANCTUM_ERRANT = errant("sanctum_errant");
    /**
     * Only the plain ERRANT has an egg; SANCTUM_ERRANT has none. The holder is handed over
     * unresolved, so the egg looks up its type lazily.
     */
    public static final DeferredItem<DeferredSpawnEggItem> ERRANT_EGG = ITEMS.register(
            "errant_spawn_egg", () -> new DeferredSpawnEggItem(ERRANT, -1, -1, new Item.Properties()));
    public static final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> RIPPLE = ripple("ripple");
    public static final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> SANCTUM_RIPPLE = ripple("sanctum_ripple");
    public static final DeferredItem<DeferredSpawnEggItem> RIPPLE_EGG = ITEMS.register(
            "ripple_spawn_egg", () -> new DeferredSpawnEggItem(RIPPLE, -1, -1, new Item.Properties()));
    /**
     * ERR is a monster-category, fire-immune 1 by 2 body that clients track within 64 and update
     * every 3 ticks, like the other mobs here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ErrFieldEntity>> ERR = TYPES.register(
            "err", () -> EntityType.Builder.of(ErrFieldEntity::new, MobCategory.MONSTER).sized(1.0F, 2.0F)
            .fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:err"));
    /**
     * An update interval of Integer.MAX_VALUE means clients get no regular position updates after
     * the spawn. Unlike the activation markers this task entity has no noSummon, and its tracking
     * range is 1.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RippleCastEntity>> RIPPLE_CAST = TYPES.register(
            "ripple_cast_task", () -> EntityType.Builder.of(RippleCastEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
            .updateInterval(Integer.MAX_VALUE).build("thermal_shock_reforged:ripple_cast_task"));
    /**
     * The gunner shares the kilolyte's 0.6 by 1.7 size and tracking settings but, unlike ERR and
     * the pylon, is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FrostilyteGunnerEntity>> FROSTILYTE_GUNNER = TYPES.register(
            "frostilyte_gunner", () -> EntityType.Builder.of(FrostilyteGunnerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F)
            .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:frostilyte_gunner"));
    public static final DeferredItem<DeferredSpawnEggItem> FROSTILYTE_GUNNER_EGG = ITEMS.register(
            "frostilyte_gunner_spawn_egg", () -> new DeferredSpawnEggItem(FROSTILYTE_GUNNER, -1, -1, new Item.Properties()));
    /**
     * Same tiny, unsummon-free-of-flags, rarely updated shape as RIPPLE_CAST, used for the
     * gunner's volley.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GunnerVolleyEntity>> GUNNER_VOLLEY = TYPES.register(
            "gunner_volley_task", () -> EntityType.Builder.of(GunnerVolleyEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
            .updateInterval(Integer.MAX_VALUE).build("thermal_shock_reforged:gunner_volley_task"));
    /**
     * Gets a spawn egg but no spawn placement rule in placements.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KilolyteEntity>> KILOLYTE = TYPES.register(
            "kilolyte", () -> EntityType.Builder.of(KilolyteEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F)
            .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:kilolyte"));
    public static final DeferredItem<DeferredSpawnEggItem> KILOLYTE_EGG = ITEMS.register(
            "kilolyte_spawn_egg", () -> new DeferredSpawnEggItem(KILOLYTE, -1, -1, new Item.Properties()));
    /**
     * Task entity for the kilolyte attack, with the same settings as the other task entities.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KilolyteAttackEntity>> KILOLYTE_ATTACK = TYPES.register(
            "kilolyte_attack_task", () -> EntityType.Builder.of(KilolyteAttackEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).clientTrackingRange(1)
            .updateInterval(Integer.MAX_VALUE).build("thermal_shock_reforged:kilolyte_attack_task"));
    /**
     * The pylon is a 1 by 1 fire-immune monster and gets its attribute map in attributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GuardianPylonEntity>> GUARDIAN_PYLON = TYPES.register(
            "guardian_pylon", () -> EntityType.Builder.of(GuardianPylonEntity::new, MobCategory.MONSTER).sized(1.0F, 1.0F)
            .fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
            .build("thermal_shock_reforged:guardian_pylon"));
    public static final DeferredItem<DeferredSpawnEggItem> GUARDIAN_PYLON_EGG = ITEMS.register(
            "guardian_pylon_spawn_egg", () -> new DeferredSpawnEggItem(GUARDIAN_PYLON, -1, -1, new Item.Properties()));
    /**
     * Like CORE_ACTIVATION it has noSummon and a tracking range of 0, but unlike that marker it is
     * not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PylonActivationEntity>> PYLON_ACTIVATION = TYPES.register(
            "pylon_activation_task", () -> EntityType.Builder.of(PylonActivationEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0)
            .updateInterval(20).build("thermal_shock_reforged:pylon_activation_task"));

    /**
     * Used by both ripple fields. The name becomes both the registry path and the build id, so the
     * two can never drift apart.
     */
    private static DeferredHolder<EntityType<?>, EntityType<RippleEntity>> ripple(final String name) {
        return TYPES.register(name, () -> EntityType.Builder.of(RippleEntity::new, MobCategory.MONSTER).sized(0.6F, 2.0F)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build("thermal_shock_reforged:" + name));
    }

    /**
     * Blocks instantiation; everything is reached statically.
     */
    private SanctumContent() {
    }

    /**
     * Same pattern as ripple with a 0.8 by 1.9 body; called twice so the two errant variants stay
     * identical apart from the name.
     */
    private static DeferredHolder<EntityType<?>, EntityType<ErrantEntity>> errant(final String name) {
        return TYPES.register(name, () -> EntityType.Builder.of(ErrantEntity::new, MobCategory.MONSTER).sized(0.8F, 1.9F)
                .setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                .build("thermal_shock_reforged:" + name));
    }

    /**
     * The three deferred registers and the two registration listeners go on the supplied mod bus.
     * The attack handler goes on the global NeoForge.EVENT_BUS instead, so it hears only events
     * posted there.
     */
    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        bus.addListener(SanctumContent::attributes);
        bus.addListener(SanctumContent::placements);
        NeoForge.EVENT_BUS.addListener(SanctumContent::attack);
    }

    /**
     * get() is valid here because entity types are registered before this event fires. Each
     * variant pair builds its attributes from the same factory, with true selecting the sanctum
     * form.
     */
    private static void attributes(final EntityAttributeCreationEvent event) {
        event.put(GUARDIAN_PYLON.get(), GuardianPylonEntity.createAttributes().build());
        event.put(KILOLYTE.get(), KilolyteEntity.createAttributes().build());
        event.put(FROSTILYTE_GUNNER.get(), FrostilyteGunnerEntity.createAttributes().build());
        event.put(RIPPLE.get(), RippleEntity.createAttributes(false).build());
        event.put(SANCTUM_RIPPLE.get(), RippleEntity.createAttributes(true).build());
        event.put(ERR.get(), ErrFieldEntity.createAttributes().build());
        event.put(ERRANT.get(), ErrantEntity.createAttributes(false).build());
        event.put(SANCTUM_ERRANT.get(), ErrantEntity.createAttributes(true).build());
    }

    /**
     * REPLACE discards any predicate already registered for each type. For errants, all three
     * checks must pass: a clear-weather spawn on Peaceful is refused before light is even tested.
     */
    private static void placements(final RegisterSpawnPlacementsEvent event) {
        event.register(ERRANT.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, world, reason, pos, random)
                -> world.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(world, pos, random)
                && Mob.checkMobSpawnRules(type, world, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Ripples only spawn in bad weather, on this mod's snowy shale or snowy cobalt
        for (final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> type : List.of(RIPPLE, SANCTUM_RIPPLE)) {
            // Both ripple types get one identical predicate through this loop, so changing it
            // affects both.
            event.register(type.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> {
                // Rain or thunder alone is enough. In clear weather the method returns false at
                // once, with no block lookup.
                if (!world.getLevelData().isThundering() && !world.getLevelData().isRaining()) {
                    return false;
                }
                // The block under the spawn position, not the one at it, decides, and it is
                // matched by registry key rather than by class.
                final ResourceLocation ground = BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos.below()).getBlock());
                // Namespace and path must both match, so a snowy_shale block from another
                // namespace, or vanilla snow, still refuses the spawn.
                return ground.getNamespace().equals("thermal_shock_reforged") && (ground.getPath().equals("snowy_shale") || ground.getPath().equals("snowy_cobalt"));
            }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }

    // Replaces the plain melee hit of these mobs with their own attack
    private static void attack(final AttackAttemptEvent event) {
        // The attacker is taken from the event's damage source and the target from getEntity.
        // Cancelling stops the default hit before the mob's own attack begins.
        if (event.getSource().getEntity() instanceof KilolyteEntity kilolyte) {
            event.setCanceled(true);
            kilolyte.beginAttack(event.getEntity());
        }
        // The checks are separate ifs, not else-if, so each class test runs on every event.
        if (event.getSource().getEntity() instanceof FrostilyteGunnerEntity gunner) {
            event.setCanceled(true);
            gunner.beginAttack(event.getEntity());
        }
        // Both ripple variants are RippleEntity instances, so this one branch serves both.
        if (event.getSource().getEntity() instanceof RippleEntity ripple) {
            event.setCanceled(true);
            ripple.beginAttack(event.getEntity());
        }
        // Likewise covers both the plain and sanctum errant, which share the ErrantEntity class.
        if (event.getSource().getEntity() instanceof ErrantEntity errant) {
            event.setCanceled(true);
            errant.beginAttack(event.getEntity());
        }
    }
}
