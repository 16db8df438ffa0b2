/*
 * Registers the block entity types for the pondler egg and the spice geyser under the mod
 * namespace, then exposes item handler capabilities for both. register must be given the mod event
 * bus so the deferred types are created and the capability listener is attached. The capability
 * handler reads both holders, which works only once registration has filled them.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.SpiceGeyserBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The builder supplier runs at registration time, so the block lookup happens then rather than
     * when this class loads; build(null) passes no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PondlerEggBlockEntity>> PONDLER_EGG =
            TYPES.register("pondler_egg", () -> BlockEntityType.Builder.of(
                            PondlerEggBlockEntity::new,
                            MaterialContent.blocks().get("pondler_egg").get()
                    )
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpiceGeyserBlockEntity>> SPICE_GEYSER =
            TYPES.register("spice_geyser", () -> BlockEntityType.Builder.of(
                            SpiceGeyserBlockEntity::new,
                            NativeDecorContent.SPICE_GEYSER.get()
                    )
                    .build(null));

    private ModBlockEntities() {}

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(ModBlockEntities::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // The geyser hands every query, including one with no side, to its own itemHandler(side).
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                SPICE_GEYSER.get(),
                (entity, side) -> entity.itemHandler(side)
        );
        // With no side the egg exposes no handler; for a face, the entity is wrapped as a sided
        // container so that each face sees only the slots it allows for that face.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                PONDLER_EGG.get(),
                (entity, side) -> side == null
                        ? null
                        : new SidedInvWrapper(entity, side)
        );
    }
}
