/*
 * Registers the farming blocks, items, block entity types and a particle under one namespace. The
 * static initializer walks every CropKind and registers a crop block, a seed block, an item for
 * each, and a seed block entity type. Geo kinds also get a GeoCropItem and a crop block entity
 * type. The per-kind holders are kept in EnumMaps so that the accessors can look them up.
 * register(bus) must be called so the deferred registers and the capability listener are attached;
 * the accessors resolve only after the registries have been filled.
 */
package com.hp.thermalshockreforged.content.farming;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FarmingContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * CROPS, SEEDS and SEED_ENTITIES hold every kind, while GEO_ITEMS and CROP_ENTITIES hold only
     * kinds whose geo flag is set.
     */
    private static final Map<CropKind, DeferredBlock<Block>> CROPS = new EnumMap<>(CropKind.class);
    private static final Map<CropKind, DeferredBlock<FarmSeedBlock>> SEEDS = new EnumMap<>(CropKind.class);
    private static final Map<CropKind, DeferredItem<GeoCropItem>> GEO_ITEMS = new EnumMap<>(CropKind.class);
    private static final Map<CropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<SeedBlockEntity>>> SEED_ENTITIES = new EnumMap<>(CropKind.class);
    private static final Map<CropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoCropBlockEntity>>> CROP_ENTITIES = new EnumMap<>(CropKind.class);

    public static final DeferredBlock<PlanterBlock> PLANTER_POT = BLOCKS.register("planter_pot", () -> new PlanterBlock(true));
    public static final DeferredBlock<PlanterBlock> PLANTER_BOX = BLOCKS.register("planter_box", () -> new PlanterBlock(false));
    public static final DeferredItem<BarbubbleMelonItem> BARBUBBLE_MELON = ITEMS.register("barbubble_melon", BarbubbleMelonItem::new);
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEARTHFLY = PARTICLES.register("hearthfly", () -> new SimpleParticleType(false));

    static {
        // Runs after the field initializers above, so PLANTER_POT and PLANTER_BOX are already set
        // when their block items are registered.
        ITEMS.registerSimpleBlockItem(PLANTER_POT);
        ITEMS.registerSimpleBlockItem(PLANTER_BOX);
        for (CropKind kind : CropKind.values()) {
            // SKORIO and BARBUBBLE get their own block classes, FROST_LOTUS gets a plain
            // GeoCropBlock, and every other kind gets the directional variant. The supplier runs
            // later, at registration, and uses the kind captured in this iteration.
            DeferredBlock<Block> crop = BLOCKS.register(kind.id, () -> kind == CropKind.SKORIO ? new SkorioBlock()
                    : kind == CropKind.BARBUBBLE ? new BarbubbleBlock()
                    : kind == CropKind.FROST_LOTUS ? new GeoCropBlock(kind) : new GeoCropBlock.Directional(kind));
            CROPS.put(kind, crop);
            if (kind.geo) {
                // The item shares the block's id, for example "dewleaf". crop.get() is called
                // inside the supplier, so it resolves only when items register, after blocks
                // exist.
                GEO_ITEMS.put(kind, ITEMS.register(kind.id, () -> new GeoCropItem(crop.get(), kind)));
            } else {
                ITEMS.registerSimpleBlockItem(crop);
            }

            // The seed is named "<id>_seed", for example "skorio_seed". The same name is reused
            // for its item and block entity type, which live in separate registries.
            DeferredBlock<FarmSeedBlock> seed = BLOCKS.register(kind.id + "_seed", () -> new FarmSeedBlock(kind));
            SEEDS.put(kind, seed);
            ITEMS.registerSimpleBlockItem(seed);
            // The type is valid only on this kind's seed block. The factory passes the kind on so
            // the entity can find its own type through seedEntity(kind).
            SEED_ENTITIES.put(kind, ENTITIES.register(kind.id + "_seed", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new SeedBlockEntity(kind, pos, state), seed.get()).build(null)));
            if (kind.geo) {
                CROP_ENTITIES.put(kind, ENTITIES.register(kind.id, () -> BlockEntityType.Builder.of(
                        (pos, state) -> new GeoCropBlockEntity(kind, pos, state), crop.get()).build(null)));
            }
        }
    }

    /**
     * Each accessor calls get() on a deferred holder, so it must not run before registration.
     * cropEntity and geoItem find no entry for non-geo kinds, and the get() on the missing entry
     * then throws.
     */
    public static Block crop(CropKind kind) { return CROPS.get(kind).get(); }
    public static FarmSeedBlock seed(CropKind kind) { return SEEDS.get(kind).get(); }
    public static BlockEntityType<SeedBlockEntity> seedEntity(CropKind kind) { return SEED_ENTITIES.get(kind).get(); }
    public static BlockEntityType<GeoCropBlockEntity> cropEntity(CropKind kind) { return CROP_ENTITIES.get(kind).get(); }
    public static GeoCropItem geoItem(CropKind kind) { return GEO_ITEMS.get(kind).get(); }

    /**
     * Call this once with the mod event bus before the registration events fire.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
        bus.addListener(FarmingContent::capabilities);
    }

    /**
     * Exposes the item-handler capability on every seed entity type and every geo crop entity type
     * by delegating to the entity's itemHandler(side). Non-geo crop blocks have no block entity,
     * so they get no capability.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<SeedBlockEntity>> type : SEED_ENTITIES.values())
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.get(), (entity, side) -> entity.itemHandler(side));
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoCropBlockEntity>> type : CROP_ENTITIES.values())
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.get(), (entity, side) -> entity.itemHandler(side));
    }
}
