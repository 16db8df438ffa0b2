/*
 * Registers four things for every OutcropKind: a block, its item, a block entity type valid only
 * on that block, and a world-generation feature named after the kind with a _generation suffix.
 * Lookups by kind use enum maps filled in the static block. The register method attaches all four
 * registers and the capability listener to the mod event bus. The capability step exposes each
 * block entity's per-side item handler to item automation.
 */
package com.hp.thermalshockreforged.content.outcrops;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OutcropContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");
    private static final Map<OutcropKind, DeferredBlock<OutcropBlock>> BLOCK_VALUES = new EnumMap<>(OutcropKind.class);
    private static final Map<OutcropKind, DeferredItem<OutcropItem>> ITEM_VALUES = new EnumMap<>(OutcropKind.class);
    private static final Map<OutcropKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<OutcropBlockEntity>>> ENTITY_VALUES =
            new EnumMap<>(OutcropKind.class);

    static {
        for (OutcropKind value : OutcropKind.values()) {
            // The item and block entity suppliers capture this same DeferredBlock and call get
            // only when their own registries are populated, not here.
            DeferredBlock<OutcropBlock> block = BLOCKS.register(value.id, () -> new OutcropBlock(value));
            BLOCK_VALUES.put(value, block);
            ITEM_VALUES.put(value, ITEMS.register(value.id, () -> new OutcropItem(block.get(), value)));
            ENTITY_VALUES.put(value, ENTITIES.register(value.id, () -> BlockEntityType.Builder
                    .of((pos, state) -> new OutcropBlockEntity(value, pos, state), block.get()).build(null)));
            // Each feature places blocks only when the world's tier-2 ore choice equals this
            // kind's oreChoice.
            FEATURES.register(value.id + "_generation", () -> new OutcropFeature(value.oreChoice));
        }
    }

    private OutcropContent() {
    }

    public static OutcropBlock block(OutcropKind kind) {
        // Only usable once registration has bound the holder.
        return BLOCK_VALUES.get(kind).get();
    }

    public static OutcropItem item(OutcropKind kind) {
        return ITEM_VALUES.get(kind).get();
    }

    public static BlockEntityType<OutcropBlockEntity> entity(OutcropKind kind) {
        return ENTITY_VALUES.get(kind).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        FEATURES.register(bus);
        bus.addListener(OutcropContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<OutcropBlockEntity>> type : ENTITY_VALUES.values()) {
            // A null side yields no handler, because itemHandler returns null for unsided queries.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.get(),
                    (blockEntity, side) -> blockEntity.itemHandler(side));
        }
    }
}
