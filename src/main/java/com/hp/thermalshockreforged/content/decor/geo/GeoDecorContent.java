/*
 * Registers, for every GeoDecorKind, a block, a block item and a block entity type in the mod's
 * namespace through deferred registers, along with three standalone blocks and five hologram
 * particle types. The static initializer fills three enum maps keyed by kind with deferred
 * handles. The suppliers inside those handles only run when the registries fire, so block(),
 * item() and entity() give usable objects only after registration. register() must be called with
 * the mod event bus to attach the registers and the capability hook, and it also hooks the
 * world-tour listeners onto the game bus. The capability hook then exposes an item handler on each
 * kind's block entity.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.atlas.AtlasBlock;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerBlock;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerBlockEntity;
import com.hp.thermalshockreforged.content.machines.ExtractorBlock;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeoDecorContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            Registries.PARTICLE_TYPE,
            "thermal_shock_reforged");

    /**
     * Registers holo_1 through holo_5 in order, so list index 0 holds holo_1 and index 4 holds
     * holo_5.
     */
    public static final List<DeferredHolder<ParticleType<?>, SimpleParticleType>> HOLOGRAM_PARTICLES =
            IntStream.rangeClosed(1, 5)
                    .mapToObj(index -> PARTICLES.register(
                            "holo_" + index,
                            () -> new SimpleParticleType(false)))
                    .toList();

    /**
     * Filled once per kind in the static block below and never changed afterwards. The values are
     * deferred handles, not the registered objects.
     */
    private static final Map<GeoDecorKind, DeferredBlock<GeoDecorBlock>> BLOCK_VALUES =
            new EnumMap<>(GeoDecorKind.class);
    private static final Map<GeoDecorKind, DeferredItem<GeoDecorItem>> ITEM_VALUES =
            new EnumMap<>(GeoDecorKind.class);
    private static final Map<GeoDecorKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoDecorBlockEntity>>>
            ENTITY_VALUES = new EnumMap<>(GeoDecorKind.class);

    /**
     * DECOR_PART gets no block item; only the two blocks passed to registerSimpleBlockItem below
     * get one.
     */
    public static final DeferredBlock<DecorPartBlock> DECOR_PART =
            BLOCKS.register("decor_part", DecorPartBlock::new);
    public static final DeferredBlock<JellercelCollisionBlock> JELLERCEL_COLLISION =
            BLOCKS.register("large_jellercell_collision", JellercelCollisionBlock::new);
    public static final DeferredBlock<HologramConstructorBlock> HOLOGRAM_CONSTRUCTOR =
            BLOCKS.register("hologram_constructor", HologramConstructorBlock::new);

    static {
        ITEMS.registerSimpleBlockItem(JELLERCEL_COLLISION);
        ITEMS.registerSimpleBlockItem(HOLOGRAM_CONSTRUCTOR);
        for (GeoDecorKind kind : GeoDecorKind.values()) {
            // The switch runs inside the supplier, so each block is built when the block registry
            // fires, not during class loading. Kinds that share a class pass their kind so the
            // shared class can tell them apart. Any kind not listed falls back to a plain
            // GeoDecorBlock.
            DeferredBlock<GeoDecorBlock> block = BLOCKS.register(kind.id, () -> switch (kind) {
                case GRAND_BLASPHEMER -> new GrandBlasphemerBlock();
                case SUSPICIOUS_CAVEBLOOMER -> new SuspiciousCavebloomerBlock();
                case ENCHANTED_CACHE -> new EnchantedCacheBlock();
                case CRYONIC_CACHE, SUPER_CRYONIC_CACHE -> new CryonicCacheBlock(kind);
                case ICEBREAKER -> new IcebreakerBlock();
                case SHALE_PILLAR, SHALE_PILLAR_VAR_2, SHALE_PILLAR_VAR_3, SHALE_PILLAR_VAR_4,
                        SHALE_PILLAR_VAR_5, SHALE_PILLAR_VAR_6, SHALE_PILLAR_VAR_7,
                        SHALE_PILLAR_VAR_8 -> new ShalePillarBlock(kind);
                case FRIGID_ALTAR, FERROUS_ALTAR -> new AltarBlock(kind);
                case PHOBOTITE_OUTCROP, PHOBOTITE_MANTLE_OUTCROP -> new PhobotiteOutcropBlock(kind);
                case PYLON_CORE -> new PylonCoreBlock();
                case PYROGENIC_PYLON_CORE -> new PyrogenicPylonCoreBlock();
                case SPIRE_BLOOM, LARGE_SPIDER_LILY -> new GeoFlowerBlock(kind);
                case SPIDER_LILIES -> new SpiderLiliesBlock();
                case JELLERCEL -> new JellercelBlock(kind);
                case LARGE_JELLERCEL -> new LargeJellercelBlock();
                case SURGE_PYLON -> new SurgePylonBlock();
                case THERMA_DEV_PLUSH -> new ThermaDevPlushBlock();
                case FERRO_CAKE -> new FerroCakeBlock();
                case BRIMSTONE_CAKE -> new BrimstoneCakeBlock();
                case LUNAR_PANEL -> new LunarPanelBlock();
                case HOLOGRAM_MONITOR -> new HologramMonitorBlock();
                case BOTTLE_OF_STARLIGHT, BOTTLE_OF_LUNARLIGHT -> new StarlightBottleBlock(kind);
                case RINTHIUM_BUTTON, RINTHIUM_LEVER -> new KeystonePuzzleBlock.Directional(kind);
                case INACTIVE_KEYSTONE_PEDESTAL -> new KeystonePuzzleBlock(kind);
                case KEYSTONE_PEDESTAL -> new KeystonePuzzleBlock.Pedestal();
                case CIVILIAN -> new DialogueBlock.Civilian();
                case RUSTY_RADIO -> new DialogueBlock(kind);
                case CAPSULE -> new CapsuleBlock();
                case ATLAS -> new AtlasBlock();
                case DESK_DIRECTOR -> new DeskDirectorBlock();
                case FABRICATOR -> new FabricatorBlock();
                case EXTRACTOR -> new ExtractorBlock();
                case SHALE_POT -> new ShalePotBlock();
                case PATHIOLITE_OUTCROP -> new PathioliteOutcropBlock();
                case CRYONIC_LAMP, GLAUKO_BLOOM -> new GeoDecorBlock.Waterlogged(kind);
                case STATUE_OF_LITANY, ITTY_BITTY, GUNNER_TROPHY, BURNER_TROPHY, CAVEBLOOMER_TROPHY,
                        CRYSTAL_SOPEL_TROPHY, AMALGEL_TROPHY, WORLD_TOUR_TROPHY -> new GeoDecorBlock.Directional(kind);
                default -> new GeoDecorBlock(kind);
            });
            BLOCK_VALUES.put(kind, block);
            // The item supplier calls block.get(), which works because blocks are registered
            // before items.
            ITEM_VALUES.put(kind, ITEMS.register(kind.id,
                    () -> new GeoDecorItem(block.get(), kind, new Item.Properties())));
            // Each kind gets its own BlockEntityType that is valid only on that kind's block. The
            // factory gives the blasphemer, the bloomer, the three cache kinds and the icebreaker
            // their own entity classes, and every other kind gets the generic GeoDecorBlockEntity.
            // build(null) attaches no data-fixer type.
            ENTITY_VALUES.put(kind, ENTITIES.register(kind.id,
                    () -> BlockEntityType.Builder.of(
                            (position, state) -> switch (kind) {
                                case GRAND_BLASPHEMER -> new GrandBlasphemerBlockEntity(position, state);
                                case SUSPICIOUS_CAVEBLOOMER -> new SuspiciousCavebloomerBlockEntity(position, state);
                                case ENCHANTED_CACHE, CRYONIC_CACHE, SUPER_CRYONIC_CACHE ->
                                        new CacheBlockEntity(kind, position, state);
                                case ICEBREAKER -> new IcebreakerBlockEntity(position, state);
                                default -> new GeoDecorBlockEntity(kind, position, state);
                            }, block.get()).build(null)));
        }
    }

    /**
     * Every enum value has an entry, so the map lookup is never empty. The holder's get() still
     * needs registration to have completed first.
     */
    public static GeoDecorBlock block(GeoDecorKind kind) { return BLOCK_VALUES.get(kind).get(); }

    public static GeoDecorItem item(GeoDecorKind kind) { return ITEM_VALUES.get(kind).get(); }

    public static BlockEntityType<GeoDecorBlockEntity> entity(GeoDecorKind kind) {
        return ENTITY_VALUES.get(kind).get();
    }

    /**
     * Registers must be attached before the mod bus fires its registry events. The two world-tour
     * listeners go on the game-wide bus because commands and player cloning are game events, not
     * mod lifecycle events.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
        BrimstoneCakeConsumption.register(bus);
        bus.addListener(GeoDecorContent::capabilities);
        NeoForge.EVENT_BUS.addListener(WorldTourRedemption::commands);
        NeoForge.EVENT_BUS.addListener(WorldTourRedemption::clonePlayer);
    }

    /**
     * Registers the same capability provider for every kind's entity type, so all decor block
     * entities answer item-handler queries. What each side exposes is left to itemHandler(side).
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<GeoDecorBlockEntity>> type :
                ENTITY_VALUES.values()) {
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.get(),
                    (entity, side) -> entity.itemHandler(side));
        }
    }
}
