/*
 * Registers the glowstick block, its block item and its block entity type in the
 * thermal_shock_reforged namespace through three deferred registers, and exposes the block
 * entity's item handler as a block capability. register must be given the event bus before
 * registration fires. The item and block entity suppliers call GLOWSTICK.get(), so they resolve
 * only after the block itself has been registered.
 */
package com.hp.thermalshockreforged.content.lights;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LightsContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    public static final DeferredBlock<GlowstickBlock> GLOWSTICK = BLOCKS.register("glowstick", GlowstickBlock::new);
    /**
     * Default item properties; the item is bound to the block through the deferred block's value.
     */
    public static final DeferredItem<GlowstickItem> GLOWSTICK_ITEM = ITEMS.register("glowstick", () -> new GlowstickItem(GLOWSTICK.get(), new Item.Properties()));
    /**
     * The type is valid only on the glowstick block; build receives null in place of a data fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GlowstickBlockEntity>> GLOWSTICK_ENTITY = ENTITIES.register("glowstick", () -> BlockEntityType.Builder.of(GlowstickBlockEntity::new, GLOWSTICK.get()).build(null));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // Capabilities are registered in their own event, separate from the three registries
        // above.
        bus.addListener(LightsContent::capabilities);
    }

    private static void capabilities(final RegisterCapabilitiesEvent event) {
        // Each query is forwarded to the block entity, which chooses the handler per side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, GLOWSTICK_ENTITY.get(), (entity, side) -> entity.itemHandler(side));
    }
}
