/*
 * Registers, under the thermal_shock_reforged namespace, one door block, one block item and one
 * block entity type for each DoorKind, plus the single maw part block. Their deferred handles are
 * kept in enum maps that the accessors look up. register attaches the registers and a capability
 * listener to the given bus. The accessors resolve deferred handles, so they only work once
 * registration has run.
 */
package com.hp.thermalshockreforged.content.doors;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SpecialDoorsContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final Map<DoorKind, DeferredBlock<SpecialDoorBlock>> DOORS =
            new EnumMap<>(DoorKind.class);
    private static final Map<DoorKind, DeferredItem<SpecialDoorItem>> DISPLAY_ITEMS =
            new EnumMap<>(DoorKind.class);
    private static final Map<DoorKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<SpecialDoorBlockEntity>>> TYPES =
            new EnumMap<>(DoorKind.class);
    /**
     * Registered before the static loop, so the maw part is the first entry in BLOCKS.
     */
    private static final DeferredBlock<MawDoorPartBlock> MAW_PART =
            BLOCKS.register("maw_door_part", MawDoorPartBlock::new);

    static {
        for (DoorKind kind : DoorKind.values()) {
            // BUNKER gets the SpecialDoorBlock.Bunker subclass; every other kind gets the plain
            // SpecialDoorBlock.
            DeferredBlock<SpecialDoorBlock> block = BLOCKS.register(kind.id,
                    () -> kind == DoorKind.BUNKER
                            ? new SpecialDoorBlock.Bunker()
                            : new SpecialDoorBlock(kind));
            DOORS.put(kind, block);
            // The item and block entity suppliers call block.get() lazily, at registration time,
            // so they depend on the blocks already being registered.
            DISPLAY_ITEMS.put(kind, ITEMS.register(kind.id,
                    () -> new SpecialDoorItem(block.get(), kind)));
            TYPES.put(kind, ENTITIES.register(kind.id,
                    () -> BlockEntityType.Builder.of(
                            (pos, state) -> new SpecialDoorBlockEntity(kind, pos, state),
                            block.get()).build(null)));
        }
    }

    private SpecialDoorsContent() {
    }

    /**
     * Every DoorKind is filled in by the static block, so these lookups always find an entry.
     */
    public static SpecialDoorBlock block(DoorKind kind) { return DOORS.get(kind).get(); }
    public static MawDoorPartBlock mawPart() { return MAW_PART.get(); }
    public static SpecialDoorItem item(DoorKind kind) { return DISPLAY_ITEMS.get(kind).get(); }
    public static BlockEntityType<SpecialDoorBlockEntity> entity(DoorKind kind) {
        return TYPES.get(kind).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        bus.addListener(SpecialDoorsContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (var type : TYPES.values()) {
            // Each door block entity type exposes its per-side item handler; a null side gives no
            // handler.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type.get(),
                    (entity, side) -> entity.itemHandler(side));
        }
    }
}
