/*
 * Registers the mod's particle types, entity types and spawn-egg items through NeoForge deferred
 * registers, and wires up attribute and spawn-placement listeners. register(bus) hooks the
 * deferred registers and listeners to the given bus; the holders resolve only after registration,
 * so attributes and spawnPlacements call get() inside their event callbacks. Galvanite and
 * Forecast need rain or thunder plus a mod snow block beneath them. The three water mobs need
 * water at and above the spawn position. Probosker needs a mod shale block, sky access and
 * daytime. ForecastEntity's handlers are added to the global game bus, not the bus passed in.
 */
package com.hp.thermalshockreforged.entity;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    /**
     * Each register must be hooked to the bus in register, or its entries are never created.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The boolean is SimpleParticleType's overrideLimiter flag, which is true for this one and for
     * two other types here.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ZAP_PARTICLE =
            PARTICLES.register("zap_attack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TELEPORT_FLASH =
            PARTICLES.register("teleport_flash", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORB_RED_MED =
            PARTICLES.register("orb_red_med", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORB_RED_SMOL =
            PARTICLES.register("orb_red_smol", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PROJECTILE_IMPACT =
            PARTICLES.register("projectile_impact", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_PETAL =
            PARTICLES.register("blood_petal", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> KILO_ATTACK =
            PARTICLES.register("kilo_attack", () -> new SimpleParticleType(true));

    /**
     * Width 0.6 feeds GalvaniteEntity's melee reach formula.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GalvaniteEntity>> GALVANITE =
            TYPES.register("galvanite", () -> EntityType.Builder
                    .of(GalvaniteEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 2.0f)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:galvanite"));
    public static final DeferredHolder<EntityType<?>, EntityType<ForecastEntity>> FORECAST =
            TYPES.register("forecast", () -> EntityType.Builder
                    .of(ForecastEntity::new, MobCategory.MONSTER)
                    .sized(0.8f, 1.2f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:forecast"));
    /**
     * Categorised as MONSTER and fire-immune, but it gets no spawn egg and no spawn placement; it
     * does get attributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZapWarningEntity>> ZAP =
            TYPES.register("zap_attack_entity", () -> EntityType.Builder
                    .of(ZapWarningEntity::new, MobCategory.MONSTER)
                    .sized(1.0f, 1.0f)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:zap_attack_entity"));
    /**
     * WATER_AMBIENT counts it against the water-ambient mob cap, like SCARLET_RAY and PONDLER.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrystalKoiEntity>> CRYSTAL_KOI =
            TYPES.register("crystal_koi", () -> EntityType.Builder
                    .of(CrystalKoiEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(0.3f, 0.3f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:crystal_koi"));
    public static final DeferredHolder<EntityType<?>, EntityType<ScarletRayEntity>> SCARLET_RAY =
            TYPES.register("scarlet_ray", () -> EntityType.Builder
                    .of(ScarletRayEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(1.0f, 0.3f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:scarlet_ray"));
    /**
     * Uses the AMBIENT category and a placement with no restrictions; only its predicate limits
     * where it spawns.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProboskerEntity>> PROBOSKER =
            TYPES.register("probosker", () -> EntityType.Builder
                    .of(ProboskerEntity::new, MobCategory.AMBIENT)
                    .sized(0.9f, 1.0f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:probosker"));
    public static final DeferredHolder<EntityType<?>, EntityType<PondlerEntity>> PONDLER =
            TYPES.register("pondler", () -> EntityType.Builder
                    .of(PondlerEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(0.6f, 0.6f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:pondler"));

    static {
        // Runs at class initialisation, before register(bus). The egg takes the holder rather than
        // the type, so the type is resolved later; both colour arguments are -1.
        ITEMS.register("pondler_spawn_egg", () -> new DeferredSpawnEggItem(
                PONDLER, -1, -1, new Item.Properties()));
        ITEMS.register("probosker_spawn_egg", () -> new DeferredSpawnEggItem(
                PROBOSKER, -1, -1, new Item.Properties()));
        ITEMS.register("scarlet_ray_spawn_egg", () -> new DeferredSpawnEggItem(
                SCARLET_RAY, -1, -1, new Item.Properties()));
        ITEMS.register("crystal_koi_spawn_egg", () -> new DeferredSpawnEggItem(
                CRYSTAL_KOI, -1, -1, new Item.Properties()));
        ITEMS.register("forecast_spawn_egg", () -> new DeferredSpawnEggItem(
                FORECAST, -1, -1, new Item.Properties()));
        ITEMS.register("galvanite_spawn_egg", () -> new DeferredSpawnEggItem(
                GALVANITE, -1, -1, new Item.Properties()));
    }

    private ModEntities() {}

    /**
     * Call once, with the mod's event bus, while the mod is being constructed.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        // These two events fire on the mod bus that was passed in.
        bus.addListener(ModEntities::attributes);
        bus.addListener(ModEntities::spawnPlacements);
        // Game events go to NeoForge.EVENT_BUS.
        NeoForge.EVENT_BUS.addListener(ForecastEntity::join);
        NeoForge.EVENT_BUS.addListener(ForecastEntity::attack);
    }

    /**
     * All seven entity types declared here get a default attribute map, ZAP included; a living
     * type without one cannot be spawned.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(PONDLER.get(), PondlerEntity.createAttributes().build());
        event.put(PROBOSKER.get(), ProboskerEntity.createAttributes().build());
        event.put(SCARLET_RAY.get(), ScarletRayEntity.createAttributes().build());
        event.put(CRYSTAL_KOI.get(), CrystalKoiEntity.createAttributes().build());
        event.put(FORECAST.get(), ForecastEntity.createAttributes().build());
        event.put(ZAP.get(), ZapWarningEntity.createAttributes().build());
        event.put(GALVANITE.get(), GalvaniteEntity.createAttributes().build());
    }

    private static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any placement already registered for the type; the heightmap ignores
        // leaves.
        event.register(GALVANITE.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> {
                    // Weather is checked first, so the block lookup only happens while it is
                    // raining or thundering.
                    if (!level.getLevelData().isThundering() && !level.getLevelData().isRaining()) {
                        return false;
                    }
                    // Reads the block one below the spawn position and compares the namespace and
                    // path of its registry id.
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(position.below()).getBlock());
                    return id.getNamespace().equals("thermal_shock_reforged")
                            && (id.getPath().equals("snowy_shale")
                            || id.getPath().equals("snowy_cobalt"));
                }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Both the position and the block above must be water, so a pool one block deep is
        // rejected.
        event.register(PONDLER.get(), SpawnPlacementTypes.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) ->
                        level.getBlockState(position).is(Blocks.WATER)
                                && level.getBlockState(position.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // NO_RESTRICTIONS leaves everything to the predicate: a grassy or snowy mod shale block
        // below, sky visible through any water, and daytime.
        event.register(PROBOSKER.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> {
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(position.below()).getBlock());
                    return id.getNamespace().equals("thermal_shock_reforged")
                            && (id.getPath().equals("grassy_shale")
                            || id.getPath().equals("snowy_shale"))
                            && level.canSeeSkyFromBelowWater(position)
                            && level.getLevel().isDay();
                }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(CRYSTAL_KOI.get(), SpawnPlacementTypes.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) ->
                        level.getBlockState(position).is(Blocks.WATER)
                                && level.getBlockState(position.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(SCARLET_RAY.get(), SpawnPlacementTypes.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) ->
                        level.getBlockState(position).is(Blocks.WATER)
                                && level.getBlockState(position.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Uses the same weather and block rule as GALVANITE.
        event.register(FORECAST.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, position, random) -> {
                    if (!level.getLevelData().isThundering() && !level.getLevelData().isRaining()) {
                        return false;
                    }
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(position.below()).getBlock());
                    return id.getNamespace().equals("thermal_shock_reforged")
                            && (id.getPath().equals("snowy_shale")
                            || id.getPath().equals("snowy_cobalt"));
                }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
