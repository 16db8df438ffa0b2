/*
 * Registers the vilebath blocks, a plain block item for each, the geyser's block entity type and
 * its item capability, all under the mod's namespace. Three deferred registers hold the entries,
 * and register(bus) attaches all of them, plus the capability listener, to the mod event bus.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VilebathBlocksContent {

    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<Block> THERMAL_GEYSER =
            BLOCKS.register("thermal_geyser", ThermalGeyserBlock::new);
    public static final DeferredBlock<Block> HANGING_SPARKLER_BULB =
            BLOCKS.register("hanging_sparkler_bulb", HangingSparklerBulbBlock::new);
    /**
     * Uses the same class as the hanging bulb, so it shares that block's light, sounds and chain
     * detonation.
     */
    public static final DeferredBlock<Block> SPARKLER_BULB =
            BLOCKS.register("sparkler_bulb", HangingSparklerBulbBlock::new);
    public static final DeferredBlock<Block> FOG_MACHINE =
            BLOCKS.register("fog_machine", FogMachineBlock::new);

    static {
        // Static initialisers run in textual order after the block fields above, so these holders
        // already exist. Each item takes its block's name.
        ITEMS.registerSimpleBlockItem(THERMAL_GEYSER);
        ITEMS.registerSimpleBlockItem(HANGING_SPARKLER_BULB);
        ITEMS.registerSimpleBlockItem(SPARKLER_BULB);
        ITEMS.registerSimpleBlockItem(FOG_MACHINE);
    }

    /**
     * THERMAL_GEYSER.get() sits inside the supplier, so it is resolved only when block entity
     * types are registered. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThermalGeyserBlockEntity>> THERMAL_GEYSER_ENTITY =
            TYPES.register("thermal_geyser", () -> BlockEntityType.Builder
                    .of(ThermalGeyserBlockEntity::new, THERMAL_GEYSER.get())
                    .build(null));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TYPES.register(bus);
        // Without this listener the geyser would expose no item handler to other blocks.
        bus.addListener(VilebathBlocksContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Each capability query passes its side to the entity, which chooses the handler for that
        // side.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                THERMAL_GEYSER_ENTITY.get(),
                (entity, side) -> entity.itemHandler(side));
    }

    private VilebathBlocksContent() {
    }
}
