/*
 * Declares the deferred registers for the growth blocks, their items and block entities, and
 * attaches them to the mod event bus. Most blocks go through a helper that also records them by id
 * and adds a plain block item; the gel bulb is registered by hand so it can use its animated item.
 * Four ids share one inventory block entity class, each with its own type, and the id-keyed maps
 * let that class find its type from the block's registry path. Every inventory type and the gel
 * bulb's type are exposed as block item handlers.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.content.terrain.ThermalSaplingBlock;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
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

/** Registers the growth blocks, their items and the inventory block entities
 * of the seeds and bulbs, and exposes those inventories as item handlers. */
public final class GrowthContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Maps id to block holder for everything registered through the helper, in registration order;
     * read by the lookups below and by the inventory types' deferred block resolution.
     */
    private static final Map<String, DeferredBlock<Block>> BLOCK_VALUES = new LinkedHashMap<>();
    /**
     * Maps id to block entity type for the shared inventory class; each key is also the id of the
     * block that type is bound to.
     */
    private static final Map<String, DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowthInventoryBlockEntity>>>
            INVENTORIES = new LinkedHashMap<>();

    public static final DeferredBlock<Block> STARFRUIT = block("starfruit", () -> new HangingFruitBlock(false));
    public static final DeferredBlock<Block> LUNALEMON = block("lunalemon", () -> new HangingFruitBlock(true));
    public static final DeferredBlock<Block> STARFRUIT_SEED = block("starfruit_seed",
            () -> new ThermalSaplingBlock("starfruit", "starfruit_tree"));
    public static final DeferredBlock<Block> LUNALEMON_SEED = block("lunalemon_seed",
            () -> new ThermalSaplingBlock("lunalemon", "lunalemon_tree"));
    public static final DeferredBlock<Block> FUSCIUM = block("fuscium", TallStemBlock.Waterlogged::new);
    public static final DeferredBlock<Block> CERULEUM = block("ceruleum", TallStemBlock.Waterlogged::new);
    public static final DeferredBlock<Block> VERDIUM = block("verdium", TallStemBlock.Waterlogged::new);

    public static final DeferredBlock<Block> SPIRE_BLOSSOM_STEM =
            block("spire_blossom_stem", TallStemBlock::new);
    public static final DeferredBlock<Block> SPIRE_BLOOM_RUBICON =
            block("spire_bloom_rubicon", SpireTipBlock::new);
    public static final DeferredBlock<Block> SPARKLER_STEM =
            block("vermillion_sparkler_stem", () -> new SparklerBlock(0));
    public static final DeferredBlock<Block> SPARKLER_TOP_1 =
            block("vermillion_sparkler_top_1", () -> new SparklerBlock(3));
    public static final DeferredBlock<Block> SPARKLER_TOP_2 =
            block("vermillion_sparkler_top_2", () -> new SparklerBlock(5));
    public static final DeferredBlock<Block> SPARKLER_TOP_3 =
            block("vermillion_sparkler_top_3", () -> new SparklerBlock(10));
    // The gel bulb uses its own animated item instead of a simple block item.
    public static final DeferredBlock<Block> GEL_BULB = BLOCKS.register("gel_bulb", GelBulbBlock::new);
    public static final DeferredItem<GelBulbItem> GEL_BULB_ITEM =
            ITEMS.register("gel_bulb", () -> new GelBulbItem(GEL_BULB.get()));
    public static final DeferredBlock<Block> VISI_BULB = block("visi_bulb", VisiBulbBlock::new);
    public static final DeferredBlock<Block> GELSHOOTER_SEED = block("gelshooter_seed", GelshooterSeedBlock::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GelBulbBlockEntity>> GEL_ENTITY =
            ENTITIES.register("gel_bulb", () -> BlockEntityType.Builder.of(
                    GelBulbBlockEntity::new, GEL_BULB.get()).build(null));

    static {
        // One seed block per kind; for example, SPARKLER gives "sparkler_seed".
        for (var kind : GrowthKind.values()) block(kind.id + "_seed", () -> new GrowthSeedBlock(kind));
        // Each id must be a helper-registered block, because BLOCK_VALUES is read inside the
        // supplier, which runs when the registry fires, after all fields and this loop have run.
        for (String id : List.of("sparkler_seed", "gel_bulb_seed", "visi_bulb_seed", "visi_bulb")) {
            INVENTORIES.put(id, ENTITIES.register(id, () -> BlockEntityType.Builder.of(
                    GrowthInventoryBlockEntity::new, BLOCK_VALUES.get(id).get()).build(null)));
        }
    }

    /**
     * Registers the block, records it by id for later lookups, and adds a default block item under
     * the same id.
     */
    private static DeferredBlock<Block> block(String id, Supplier<Block> factory) {
        var holder = BLOCKS.register(id, factory);
        BLOCK_VALUES.put(id, holder);
        ITEMS.registerSimpleBlockItem(holder);
        return holder;
    }

    /**
     * The gel bulb is not in BLOCK_VALUES, so it is resolved directly; any other id not registered
     * through the helper makes the map return null and the call throws.
     */
    public static Block block(String id) {
        return switch (id) {
            case "gel_bulb" -> GEL_BULB.get();
            default -> BLOCK_VALUES.get(id).get();
        };
    }

    /**
     * Matches by registry path only; for example, a block with path "visi_bulb" gets the
     * "visi_bulb" type, while a block outside the four inventory ids makes the lookup return null
     * and the call throw.
     */
    public static BlockEntityType<GrowthInventoryBlockEntity> inventoryType(Block block) {
        var key = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return INVENTORIES.get(key).get();
    }

    /**
     * The three registers have to be attached to the bus before its registration events fire; the
     * capability listener goes on the same bus.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        bus.addListener(GrowthContent::capabilities);
        GrowthEntities.register(bus);
    }

    /**
     * Each block entity picks its handler per side; the gel bulb's type is added separately
     * because it is not in INVENTORIES.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (var holder : INVENTORIES.values()) {
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, holder.get(),
                    (entity, side) -> entity.itemHandler(side));
        }
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, GEL_ENTITY.get(),
                (entity, side) -> entity.itemHandler(side));
    }
}
