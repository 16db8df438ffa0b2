/*
 * Registers the portrait NPC's entity type, its spawn egg and two dialogue menu types, and opens
 * the matching menu for a given NPC. register(bus) attaches the three deferred registers and the
 * listener that supplies the NPC's attributes. open writes the NPC's network id and UUID with the
 * menu, the client factory built in menu(name, ibex) reads them in the same order, and
 * PortraitMenu uses both to check the NPC is still present.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PortraitContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * The base box is 1 by 4.5, which the entity halves for every variant except the default. The
     * type is fire immune, tracked from 64 blocks and updated every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PortraitCharacterEntity>> PORTRAIT = TYPES.register(
            "portrait_character", () -> EntityType.Builder.of(PortraitCharacterEntity::new, MobCategory.MONSTER).sized(1f, 4.5f).fireImmune()
                    .clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:portrait_character"));

    static {
        // The egg's holder is never used, so it is registered in a static block. Both egg colours
        // are -1.
        ITEMS.register("portrait_character_spawn_egg",
                () -> new DeferredSpawnEggItem(PORTRAIT, -1, -1, new Item.Properties()));
    }

    private PortraitContent() {
    }

    /**
     * The ibex flag is captured per menu type so the client-built menu knows its variant. The
     * reads here must match the writes in open: first a varint id, then a UUID.
     */
    private static DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> menu(final String name, final boolean ibex) {
        return MENUS.register(name, () -> IMenuTypeExtension.create((id, inventory, data)
                -> new PortraitMenu(ibex, id, inventory, data.readVarInt(), data.readUUID())));
    }

    /**
     * Used for the default variant.
     */
    private static final DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> NYX = menu("laven_civil_1_tlk", false);
    /**
     * Used for the fourth (ibex) variant.
     */
    private static final DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> IBEX = menu("laven_civil_2_tlk", true);

    /**
     * Called from the PortraitMenu constructor, and get() needs registration to have run.
     */
    public static MenuType<PortraitMenu> menu(final boolean ibex) {
        return ibex ? IBEX.get() : NYX.get();
    }

    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(PortraitContent::attributes);
    }

    /**
     * Without this listener the portrait type has no attribute map.
     */
    private static void attributes(final EntityAttributeCreationEvent event) {
        event.put(PORTRAIT.get(), PortraitCharacterEntity.createAttributes().build());
    }

    /**
     * Called from mobInteract on the server only.
     */
    static void open(final ServerPlayer player, final PortraitCharacterEntity npc, final boolean ibex) {
        final MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                // The screen title is chosen by the same flag as the menu type.
                return Component.translatable(ibex
                        ? "gui.thermal_shock_reforged.laven_civil_2_tlk.label_concierge"
                        : "gui.thermal_shock_reforged.laven_civil_1_tlk.label_concierge");
            }

            @Override
            public AbstractContainerMenu createMenu(final int id, final Inventory inventory, final Player owner) {
                // The server builds its menu directly from the same id and UUID it sends to the
                // client.
                return new PortraitMenu(ibex, id, inventory, npc.getId(), npc.getUUID());
            }
        };
        // The write order here must match the reads in menu(name, ibex).
        player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
        });
    }
}
