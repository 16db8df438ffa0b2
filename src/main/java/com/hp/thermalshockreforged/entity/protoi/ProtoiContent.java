/*
 * Registers the mod's Protoi entity types and spawn eggs through deferred registers, and hooks
 * three listeners: attribute maps and spawn rules on the bus passed to register, and attack
 * interception on the NeoForge game bus. The holders' get() calls in the listeners rely on the
 * deferred registers having fired first, so register(bus) has to be called during mod
 * construction. When a caster (Epsilon), or a direct damager (Delta or Sunbeam), tries to attack,
 * the attack is cancelled and redirected into that entity's beginAttack.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ProtoiContent {
    /**
     * Entity types and items use the same "thermal_shock_reforged" namespace that the build ids
     * and the placement namespace check repeat.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiGammaEntity>> GAMMA = TYPES.register("protoi_gamma",
            () -> EntityType.Builder.of(ProtoiGammaEntity::new, MobCategory.AMBIENT).sized(.9f, .7f).clientTrackingRange(32).updateInterval(3).fireImmune().build("thermal_shock_reforged:protoi_gamma"));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiSunbeamEntity>> SUNBEAM = TYPES.register("protoi_sunbeam",
            () -> EntityType.Builder.of(ProtoiSunbeamEntity::new, MobCategory.AMBIENT).sized(3f, 3f).eyeHeight(1.5f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(32).updateInterval(3).fireImmune().build("thermal_shock_reforged:protoi_sunbeam"));
    /**
     * Task types are built with noSummon, a 0.01 hitbox and a tracking range of 0, so they cannot
     * be summoned by command and are not tracked by clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SunbeamAttackEntity>> SUNBEAM_ATTACK = TYPES.register("sunbeam_attack_task",
            () -> EntityType.Builder.<SunbeamAttackEntity>of(SunbeamAttackEntity::new, MobCategory.MISC).noSummon().sized(.01f, .01f).clientTrackingRange(0).updateInterval(20).build("thermal_shock_reforged:sunbeam_attack_task"));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiDeltaEntity>> DELTA = TYPES.register("protoi_delta",
            () -> EntityType.Builder.of(ProtoiDeltaEntity::new, MobCategory.AMBIENT).sized(3f, 3f).eyeHeight(1.1f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).fireImmune().build("thermal_shock_reforged:protoi_delta"));
    public static final DeferredHolder<EntityType<?>, EntityType<DeltaVolleyEntity>> DELTA_VOLLEY = TYPES.register("delta_volley_task",
            () -> EntityType.Builder.<DeltaVolleyEntity>of(DeltaVolleyEntity::new, MobCategory.MISC).noSummon().sized(.01f, .01f).clientTrackingRange(0).updateInterval(20).build("thermal_shock_reforged:delta_volley_task"));
    /**
     * Bullets update every tick with a 64-block tracking range, unlike the tasks, which update
     * only every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SunbeamBulletEntity>> SUNBEAM_BULLET = TYPES.register("sunbeam_bullet",
            () -> EntityType.Builder.<SunbeamBulletEntity>of(SunbeamBulletEntity::new, MobCategory.MISC).sized(.5f, .5f).clientTrackingRange(64).updateInterval(1).build("thermal_shock_reforged:sunbeam_bullet"));
    public static final DeferredHolder<EntityType<?>, EntityType<ProtoiEpsilonEntity>> EPSILON = TYPES.register("protoi_epsilon",
            () -> EntityType.Builder.of(ProtoiEpsilonEntity::new, MobCategory.AMBIENT).sized(2f, 2f).eyeHeight(.5f).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:protoi_epsilon"));
    public static final DeferredHolder<EntityType<?>, EntityType<EpsilonAttackEntity>> EPSILON_ATTACK = TYPES.register("epsilon_attack_task",
            () -> EntityType.Builder.<EpsilonAttackEntity>of(EpsilonAttackEntity::new, MobCategory.MISC).noSummon().sized(.01f, .01f).clientTrackingRange(0).updateInterval(20).build("thermal_shock_reforged:epsilon_attack_task"));
    /**
     * Each egg holds the deferred type holder rather than a resolved type, so the egg can be built
     * before the entity registry has filled.
     */
    public static final DeferredHolder<Item, Item> GAMMA_EGG = ITEMS.register("protoi_gamma_spawn_egg",
            () -> new DeferredSpawnEggItem(GAMMA, -1, -1, new Item.Properties()));
    public static final DeferredHolder<Item, Item> DELTA_EGG = ITEMS.register("protoi_delta_spawn_egg",
            () -> new DeferredSpawnEggItem(DELTA, -1, -1, new Item.Properties()));
    public static final DeferredHolder<Item, Item> EPSILON_EGG = ITEMS.register("protoi_epsilon_spawn_egg",
            () -> new DeferredSpawnEggItem(EPSILON, -1, -1, new Item.Properties()));
    public static final DeferredHolder<Item, Item> SUNBEAM_EGG = ITEMS.register("protoi_sunbeam_spawn_egg",
            () -> new DeferredSpawnEggItem(SUNBEAM, -1, -1, new Item.Properties()));

    private ProtoiContent() {
    }

    /**
     * Only the two deferred registers and the two mod-lifecycle listeners go on the given bus;
     * attack attempts are a game event, so that listener goes on NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(ProtoiContent::attributes);
        bus.addListener(ProtoiContent::placements);
        NeoForge.EVENT_BUS.addListener(ProtoiContent::attack);
    }

    /**
     * Operation.REPLACE overwrites any placement predicate already registered for these types
     * instead of combining with it.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Epsilon's only test is height: a position at Y 90 passes, and Y 89 is rejected.
        event.register(EPSILON.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> pos.getY() >= 90, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        for (DeferredHolder<EntityType<?>, ? extends EntityType<? extends ProtoiEntityBase>> type : List.of(GAMMA, DELTA)) {
            event.register(type.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (entityType, level, reason, pos, random) -> {
                        ResourceLocation ground = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
                        return ground.getNamespace().equals("thermal_shock_reforged")
                                && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks").contains(ground.getPath())
                                && level.canSeeSkyFromBelowWater(pos);
                    }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }

    /**
     * The three checks are not exclusive, so one event could start more than one attack. Epsilon
     * is matched on the responsible entity of the source, while Delta and Sunbeam are matched only
     * as the direct entity, so indirect damage they cause is not redirected.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof ProtoiEpsilonEntity epsilon) {
            // Cancelling stops the normal hit; the mob's own attack logic then works on the
            // event's target.
            event.setCanceled(true);
            epsilon.beginAttack(event.getEntity());
        }
        if (event.getSource().getDirectEntity() instanceof ProtoiDeltaEntity delta) {
            event.setCanceled(true);
            delta.beginAttack(event.getEntity());
        }
        if (event.getSource().getDirectEntity() instanceof ProtoiSunbeamEntity sunbeam) {
            event.setCanceled(true);
            sunbeam.beginAttack(event.getEntity());
        }
    }

    /**
     * Only the four mob types get attribute maps here; these are the builder defaults that the
     * entities can later override from config.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GAMMA.get(), ProtoiGammaEntity.createAttributes().build());
        event.put(DELTA.get(), ProtoiDeltaEntity.createAttributes().build());
        event.put(EPSILON.get(), ProtoiEpsilonEntity.createAttributes().build());
        event.put(SUNBEAM.get(), ProtoiSunbeamEntity.createAttributes().build());
    }
}
