/*
 * Registers the graver family's entity types and spawn eggs under the thermal_shock_reforged
 * namespace through deferred registers. It also adds mod-bus listeners for attributes and spawn
 * placements and a game-bus listener for attack attempts. The DeferredHolder fields resolve only
 * after register has attached the registers to the mod bus. Attack attempts whose source entity is
 * a razoraptor are cancelled and sent into that razoraptor's own beginAttack.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GraverContent {
    /**
     * Both registers stay private; they reach the mod bus only through register.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * The four mob types share the same tracking setup: velocity updates, a client tracking range
     * of 64 and an update interval of 3.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GraverEntity>> GRAVER = TYPES.register("graver",
            () -> EntityType.Builder.of(GraverEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("graver").toString()));

    /**
     * Neon lime has no spawn egg and no spawn placement here; GraverEntity spawns it as a
     * replacement.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NeonLimeGraverEntity>> NEON = TYPES.register("neon_lime_graver",
            () -> EntityType.Builder.of(NeonLimeGraverEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("neon_lime_graver").toString()));

    /**
     * Only 0.5 tall, compared with 1.7 for the graver-shaped types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AssimilatorEntity>> ASSIMILATOR = TYPES.register("assimilator",
            () -> EntityType.Builder.of(AssimilatorEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("assimilator").toString()));

    public static final DeferredHolder<EntityType<?>, EntityType<AssimilatedGraverEntity>> ASSIMILATED = TYPES.register("assimilated_graver",
            () -> EntityType.Builder.of(AssimilatedGraverEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("assimilated_graver").toString()));

    /**
     * Registered as AMBIENT rather than MONSTER, with a larger 1.3 by 2.6 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RazoraptorEntity>> RAZORAPTOR = TYPES.register("razoraptor",
            () -> EntityType.Builder.of(RazoraptorEntity::new, MobCategory.AMBIENT)
                    .sized(1.3F, 2.6F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(id("razoraptor").toString()));

    /**
     * A helper entity: noSummon keeps it out of the summon command, and it gets a tiny box, a
     * tracking range of 1 and an update interval of Integer.MAX_VALUE.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RazoraptorStrikeEntity>> STRIKE = TYPES.register("razoraptor_strike_task",
            () -> EntityType.Builder.of(RazoraptorStrikeEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(1)
                    .updateInterval(Integer.MAX_VALUE)
                    .build(id("razoraptor_strike_task").toString()));

    static {
        // This static block runs after the holder fields above because Java initializes statics in
        // textual order, so GRAVER and the others are already set; both egg colours are
        // 0xFFFFFFFF.
        ITEMS.register("graver_spawn_egg", () -> new DeferredSpawnEggItem(GRAVER, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        ITEMS.register("assimilator_spawn_egg", () -> new DeferredSpawnEggItem(ASSIMILATOR, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        ITEMS.register("assimilated_graver_spawn_egg", () -> new DeferredSpawnEggItem(ASSIMILATED, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        ITEMS.register("razoraptor_spawn_egg", () -> new DeferredSpawnEggItem(RAZORAPTOR, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
    }

    /**
     * Builds an id in this mod's namespace, for example "graver" becomes
     * thermal_shock_reforged:graver.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * Call this with the mod event bus; the attack listener goes on NeoForge.EVENT_BUS, the game
     * bus, instead.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(GraverContent::attributes);
        bus.addListener(GraverContent::placements);
        NeoForge.EVENT_BUS.addListener(GraverContent::attack);
    }

    /**
     * The indices 0 to 4 match GraverConfig's order: graver, neon lime, assimilator, assimilated,
     * razoraptor.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GRAVER.get(), GraverFamilyEntity.createAttributes(0).build());
        event.put(NEON.get(), GraverFamilyEntity.createAttributes(1).build());
        event.put(ASSIMILATOR.get(), GraverFamilyEntity.createAttributes(2).build());
        event.put(ASSIMILATED.get(), GraverFamilyEntity.createAttributes(3).build());
        event.put(RAZORAPTOR.get(), GraverFamilyEntity.createAttributes(4).build());
    }

    /**
     * REPLACE overrides any placement already registered. The three ground types use darkSpawn,
     * while the razoraptor, with no placement restriction, is checked only against the standard
     * mob rules, with no darkness or difficulty test.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        event.register(GRAVER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ASSIMILATOR.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ASSIMILATED.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GraverContent::darkSpawn, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(RAZORAPTOR.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Short-circuits in order: peaceful difficulty rejects first, then the darkness test, and only
     * then the standard mob spawn rules.
     */
    private static boolean darkSpawn(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return level.getDifficulty() != Difficulty.PEACEFUL
                && Monster.isDarkEnoughToSpawn(level, pos, random)
                && Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }

    /**
     * Only attacks whose source entity is a razoraptor are affected; those are cancelled and
     * passed to beginAttack with the event's entity, and all other attackers go through unchanged.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof RazoraptorEntity razoraptor) {
            event.setCanceled(true);
            razoraptor.beginAttack(event.getEntity());
        }
    }

    private GraverContent() {
    }
}
