/*
 * Registers the centrifuge block, its block item, its block entity type and its menu type under
 * the thermal_shock_reforged namespace. It also exposes the block entity's item handler as a block
 * capability. The register method must be given the mod event bus before registry events fire, so
 * that the deferred holders resolve.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CentrifugeContent {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "thermal_shock_reforged"
    );
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "thermal_shock_reforged"
    );

    public static final DeferredBlock<CentrifugeBlock> BLOCK = BLOCKS.register("centrifuge", CentrifugeBlock::new);
    static {
        ITEMS.registerSimpleBlockItem(BLOCK);
    }

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CentrifugeBlockEntity>> ENTITY = ENTITIES.register(
            "centrifuge",
            () -> BlockEntityType.Builder.of(CentrifugeBlockEntity::new, BLOCK.get()).build(null)
    );
    public static final DeferredHolder<MenuType<?>, MenuType<CentrifugeMenu>> MENU = MENUS.register(
            "centrifuge_page",
            () -> IMenuTypeExtension.create(CentrifugeMenu::new)
    );

    private CentrifugeContent() {}

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        bus.addListener(CentrifugeContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ENTITY.get(),
                (entity, side) -> entity.itemHandler(side)
        );
    }
}
