/*
 * Registers one gemlock block and a matching block item for each GemlockKind under the mod
 * namespace. It keeps the deferred handles in an EnumMap so block(kind) can find them. register
 * has to be called with the mod event bus so the deferred entries are actually created.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GemlocksContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final Map<GemlockKind, DeferredBlock<GemlockBlock>> VALUES =
            new EnumMap<>(GemlockKind.class);

    static {
        // This runs when the class loads, before register is called. Registering the block, the
        // map entry and the item in the same loop keeps the three in step for every kind.
        for (GemlockKind kind : GemlockKind.values()) {
            // Each lambda captures its own kind, so every supplier builds a block with that kind's
            // colour and gem.
            DeferredBlock<GemlockBlock> block = BLOCKS.register(kind.id, () -> new GemlockBlock(kind));
            VALUES.put(kind, block);
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    private GemlocksContent() {}

    public static GemlockBlock block(GemlockKind kind) {
        // The static block fills VALUES for every kind, so this lookup finds an entry. get() only
        // gives back a block once the registry has been populated.
        return VALUES.get(kind).get();
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
