/*
 * Registers the mod's fauna content under the thermal_shock_reforged namespace. It covers six mob
 * types with spawn eggs, a projectile type, a particle, the cauldron block with its item and block
 * entity, and a raw torpedo item. All of it sits in deferred registers that take effect only once
 * register(IEventBus) attaches them to the mod bus. That call also adds listeners for attributes,
 * spawn placements and the cauldron's item capability. In this file, holders are resolved with
 * get() only inside suppliers and event callbacks, which run after registration. item and block
 * look up other content of the namespace by id and throw when it is absent.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlock;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlockEntity;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteItem;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Owns the registries and callbacks for fauna entities, blocks, particles,
 * capabilities, attributes and spawn placements.
 */
public final class FaunaEntities {
    /**
     * Entity types go here, including the gore orb projectile; nothing in this register is live
     * until register(bus) attaches it.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<CauldronOfTrilobiteBlock> CAULDRON =
            BLOCKS.register("cauldron_of_trilobite", CauldronOfTrilobiteBlock::new);
    /**
     * The supplier calls CAULDRON.get(), so it may run only after the block registry has been
     * filled.
     */
    public static final DeferredItem<CauldronOfTrilobiteItem> CAULDRON_ITEM =
            ITEMS.register("cauldron_of_trilobite",
                    () -> new CauldronOfTrilobiteItem(CAULDRON.get(), new Item.Properties()));
    /**
     * The builder is tied to the cauldron block alone, so only that block can host this block
     * entity; passing null to build means no data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CauldronOfTrilobiteBlockEntity>> CAULDRON_ENTITY =
            BLOCK_ENTITIES.register("cauldron_of_trilobite",
                    () -> BlockEntityType.Builder.of(CauldronOfTrilobiteBlockEntity::new, CAULDRON.get()).build(null));

    /**
     * Each mob type gives its hitbox as width then height, and uses the same tracking range and a
     * 3-tick position update interval.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BonerahnaEntity>> BONERAHNA =
            TYPES.register("bonerahna", () -> EntityType.Builder.of(BonerahnaEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(0.4f, 0.4f).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:bonerahna"));
    public static final DeferredHolder<EntityType<?>, EntityType<ChromefishEntity>> CHROMEFISH =
            TYPES.register("chromefish", () -> EntityType.Builder.of(ChromefishEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(0.3f, 0.3f).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:chromefish"));
    public static final DeferredHolder<EntityType<?>, EntityType<TorpedoEntity>> TORPEDO =
            TYPES.register("torpedo", () -> EntityType.Builder.of(TorpedoEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(1.12f, 0.28f).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:torpedo"));
    /**
     * Trilobite is the only type here in the MONSTER category, which matches the darkness and
     * difficulty checks in its spawn rule; it is also fire-immune, like Flare.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TrilobiteEntity>> TRILOBITE =
            TYPES.register("trilobite", () -> EntityType.Builder.of(TrilobiteEntity::new, MobCategory.MONSTER)
                    .sized(1.0f, 0.50f).fireImmune().clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:trilobite"));
    public static final DeferredHolder<EntityType<?>, EntityType<WillogradeEntity>> WILLOGRADE =
            TYPES.register("willograde", () -> EntityType.Builder.of(WillogradeEntity::new, MobCategory.AMBIENT)
                    .sized(1.4f, 1.5f).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:willograde"));
    public static final DeferredHolder<EntityType<?>, EntityType<FlareEntity>> FLARE =
            TYPES.register("flare", () -> EntityType.Builder.of(FlareEntity::new, MobCategory.AMBIENT)
                    .sized(0.8f, 0.8f).fireImmune().clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:flare"));

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * A plain particle with no options; the false flag keeps it under the client's normal particle
     * limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WHITE_ORB =
            PARTICLES.register("white_orb", () -> new SimpleParticleType(false));
    /**
     * The orb has no spawn egg, attributes or spawn rule, since it is a projectile rather than a
     * mob; its updateInterval of 1 syncs its position every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GoreFlayerOrbEntity>> GORE_FLAYER_ORB =
            TYPES.register("gore_flayer_orb",
                    () -> EntityType.Builder.<GoreFlayerOrbEntity>of(GoreFlayerOrbEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f).clientTrackingRange(64).updateInterval(1)
                            .build("thermal_shock_reforged:gore_flayer_orb"));
    public static final DeferredItem<RawTorpedoItem> RAW_TORPEDO =
            ITEMS.register("raw_torpedo", RawTorpedoItem::new);

    static {
        // The spawn eggs take the deferred holders themselves, not resolved types, so the entity
        // types can still be unregistered when these items are created; the returned holders are
        // not kept.
        ITEMS.register("bonerahna_spawn_egg",
                () -> new DeferredSpawnEggItem(BONERAHNA, -1, -1, new Item.Properties()));
        ITEMS.register("chromefish_spawn_egg",
                () -> new DeferredSpawnEggItem(CHROMEFISH, -1, -1, new Item.Properties()));
        ITEMS.register("torpedo_spawn_egg",
                () -> new DeferredSpawnEggItem(TORPEDO, -1, -1, new Item.Properties()));
        ITEMS.register("trilobite_spawn_egg",
                () -> new DeferredSpawnEggItem(TRILOBITE, -1, -1, new Item.Properties()));
        ITEMS.register("willograde_spawn_egg",
                () -> new DeferredSpawnEggItem(WILLOGRADE, -1, -1, new Item.Properties()));
        ITEMS.register("flare_spawn_egg",
                () -> new DeferredSpawnEggItem(FLARE, -1, -1, new Item.Properties()));
    }

    /**
     * Only static registration state and helpers live here, so the class is never instantiated.
     */
    private FaunaEntities() {
    }

    /**
     * Builds the key thermal_shock_reforged:<id>, so item("gore_projectile") looks up
     * thermal_shock_reforged:gore_projectile. It checks containsKey first and throws
     * IllegalStateException naming the key, so a missing item fails at the call site. Callers must
     * wait until the item registry is filled.
     */
    public static Item item(String id) {
        var key = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            throw new IllegalStateException("Missing fauna item dependency: " + key);
        }
        return BuiltInRegistries.ITEM.get(key);
    }

    /**
     * Same lookup and failure rule as item, applied to the block registry.
     */
    public static Block block(String id) {
        var key = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id);
        if (!BuiltInRegistries.BLOCK.containsKey(key)) {
            throw new IllegalStateException("Missing fauna block dependency: " + key);
        }
        return BuiltInRegistries.BLOCK.get(key);
    }

    /**
     * Must be given the mod event bus. The five deferred registers and the three registration
     * listeners all belong there. The damage listener is the only one placed on the game bus,
     * NeoForge.EVENT_BUS.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(FaunaEntities::attributes);
        bus.addListener(FaunaEntities::placements);
        bus.addListener(FaunaEntities::capabilities);
        NeoForge.EVENT_BUS.addListener(FaunaEvents::incomingDamage);
    }

    /**
     * SidedInvWrapper needs a WorldlyContainer, so CauldronOfTrilobiteBlockEntity must stay one
     * for this to compile.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Only sided access exposes the cauldron's inventory.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CAULDRON_ENTITY.get(),
                (blockEntity, side) -> side == null ? null :
                        new SidedInvWrapper(blockEntity, side));
    }

    /**
     * Supplies attribute sets for the six mob types only. A living entity type registered without
     * an entry here would have no attribute map, so a new mob type needs a line added.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(BONERAHNA.get(), BonerahnaEntity.createAttributes().build());
        event.put(CHROMEFISH.get(), ChromefishEntity.createAttributes().build());
        event.put(TORPEDO.get(), TorpedoEntity.createAttributes().build());
        event.put(TRILOBITE.get(), TrilobiteEntity.createAttributes().build());
        event.put(WILLOGRADE.get(), WillogradeEntity.createAttributes().build());
        event.put(FLARE.get(), FlareEntity.createAttributes().build());
    }

    /**
     * Looks at the block directly beneath pos and accepts it only if its registry key is in this
     * mod's namespace and its path is one of ids. For example, mantlestone under pos gives
     * thermal_shock_reforged:mantlestone, which matches; vanilla stone fails on its minecraft
     * namespace.
     */
    private static boolean below(ServerLevelAccessor level, BlockPos pos, String... ids) {
        var id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
        return id.getNamespace().equals("thermal_shock_reforged") && Arrays.asList(ids).contains(id.getPath());
    }

    /**
     * Every rule uses REPLACE, so it overrides any predicate registered earlier for the same type
     * instead of being combined with it.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Both the spawn block and the one above it must be water, so the rule needs water at
        // least two blocks deep.
        event.register(BONERAHNA.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER)
                        && level.getBlockState(pos.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(CHROMEFISH.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER)
                        && level.getBlockState(pos.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Same two-deep water rule as the other fish, but only about 3 in 100 otherwise valid
        // attempts pass the random check.
        event.register(TORPEDO.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER)
                        && level.getBlockState(pos.above()).is(Blocks.WATER) && random.nextDouble() < 0.03,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Peaceful difficulty, bright light, or a failure of the generic mob rules each rejects
        // the spawn.
        event.register(TRILOBITE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL
                        && Monster.isDarkEnoughToSpawn(level, pos, random)
                        && Mob.checkMobSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // NO_RESTRICTIONS leaves the check on the block beneath as the only condition.
        event.register(WILLOGRADE.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> below(level, pos,
                        "mantlestone", "mossy_mantlestone", "vermillion_moss"),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Needs one of the four listed blocks underneath, and sky visibility from pos.
        event.register(FLARE.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> below(level, pos,
                        "snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks")
                        && level.canSeeSkyFromBelowWater(pos),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
