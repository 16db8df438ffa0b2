/*
 * Registers the reinforced window and trident lamp blocks, each with a plain block item, under the
 * thermal_shock_reforged namespace. The items are queued in the static initializer after the block
 * fields exist. register must be given the mod event bus so that both deferred registers create
 * their entries when the registries fire.
 */
package com.hp.thermalshockreforged.content.displayutility;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DisplayUtilityContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredBlock<Block> REINFORCED_WINDOW =
            BLOCKS.register("reinforced_window", ReinforcedWindowBlock::new);
    public static final DeferredBlock<Block> TRIDENT_LAMP =
            BLOCKS.register("trident_lamp", TridentLampBlock::new);

    static {
        ITEMS.registerSimpleBlockItem(REINFORCED_WINDOW);
        ITEMS.registerSimpleBlockItem(TRIDENT_LAMP);
    }

    private DisplayUtilityContent() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
