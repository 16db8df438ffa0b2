/*
 * Declares the vermilli terrain blocks (leaves and a sapling), a block item for each, and one
 * worldgen feature on three deferred registers in the mod's namespace. The entries are only queued
 * when the class loads; register hands all three registers to the mod event bus, and until that
 * has run and the registry events have fired, the holders stay unbound. Item registration depends
 * on the block holders, so it runs in a static block placed after them.
 */
package com.hp.thermalshockreforged.content.terrain.vermilli;

import com.hp.thermalshockreforged.content.terrain.SnowCoveredLeaves;
import com.hp.thermalshockreforged.content.terrain.ThermalSaplingBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VermilliContent {

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");

    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");

    /**
     * The supplier runs only when the block registry event fires, so the leaves are constructed
     * then and not when the class loads.
     */
    public static final DeferredBlock<Block> VERMILLI_LEAVES = BLOCKS.register("vermilli_leaves",
            () -> new SnowCoveredLeaves(MapColor.COLOR_RED, 8, false));

    //saplings
    public static final DeferredBlock<Block> VERMILLION_SAPLING = BLOCKS.register("vermillion_sapling",
            () -> new ThermalSaplingBlock("vermillion", "vermillion_tree"));

    public static final DeferredHolder<Feature<?>, StructureFeature> STRUCTURE_FEATURE =
            FEATURES.register("structure_feature", StructureFeature::new);

    static {
        // Static initializers run in textual order, so both block holders already exist here; each
        // item is registered under the same name as its block.
        ITEMS.registerSimpleBlockItem(VERMILLI_LEAVES);
        ITEMS.registerSimpleBlockItem(VERMILLION_SAPLING);
    }

    /**
     * Call once with the mod event bus during mod construction; without it none of the blocks,
     * items or the feature are ever registered.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        FEATURES.register(bus);
    }
}
