/*
 * Registers two metal storage blocks, each with its own map colour and a matching block item, in
 * the thermal_shock_reforged namespace. register must attach both deferred registers to the mod
 * event bus before either block exists in game.
 */
package com.hp.thermalshockreforged.content.metalblocks;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MetalBlocksContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

    public static final DeferredBlock<MetalStorageBlock> STRATOSILVER = BLOCKS.register(
            "stratosilver_block",
            () -> new MetalStorageBlock(MapColor.GOLD));
    public static final DeferredBlock<MetalStorageBlock> STRATUS_ALLOY = BLOCKS.register(
            "stratus_alloy_block",
            () -> new MetalStorageBlock(MapColor.COLOR_LIGHT_BLUE));

    static {
        // Each block item reuses its block's id, so stratosilver_block names both the block and
        // its item; the block fields must already be set, which the text order of static
        // initialisers ensures.
        ITEMS.registerSimpleBlockItem(STRATOSILVER);
        ITEMS.registerSimpleBlockItem(STRATUS_ALLOY);
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
