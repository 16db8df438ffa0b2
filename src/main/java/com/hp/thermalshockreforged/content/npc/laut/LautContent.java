/*
 * Registers the Laut entity type, its spawn egg and one menu type per LautPage, and opens Laut
 * menus on the server. The static block builds a menu type for every LautPage value, so PAGES has
 * an entry for each page. register(bus) must be called to attach the three deferred registers and
 * the attribute listener. open writes the NPC's network id, UUID and anchor into the open buffer
 * in the same order the client factory reads them, so both sides construct an equal LautMenu.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import java.util.EnumMap;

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

/** Registration and menu opening for Laut and the Laut quest interface. */
public final class LautContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled once in the static block below. menu() resolves a holder from here, which only yields
     * a value after the menu registry has been populated.
     */
    private static final EnumMap<LautPage, DeferredHolder<MenuType<?>, MenuType<LautMenu>>> PAGES = new EnumMap<>(LautPage.class);

    public static final DeferredHolder<EntityType<?>, EntityType<LautEntity>> LAUT =
            TYPES.register("laut", () -> EntityType.Builder
                    .of(LautEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.1F)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:laut"));

    static {
        ITEMS.register("laut_spawn_egg", () -> new DeferredSpawnEggItem(LAUT, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));
        for (LautPage page : LautPage.values()) {
            // The client-side factory reads a varint, a UUID and a BlockPos in exactly the order
            // open() writes them; changing one side alone corrupts the buffer read.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inv, data) ->
                    new LautMenu(page, id, inv, data.readVarInt(), data.readUUID(), data.readBlockPos()))));
        }
    }

    public static MenuType<LautMenu> menu(LautPage page) { return PAGES.get(page).get(); }

    /**
     * The anchor is copied with immutable() so a mutable position passed in cannot change what the
     * provider and buffer capture later. continuing is true when the player already has a LautMenu
     * for the same NPC UUID. In that case the provider reports no client-side closing on open, so
     * switching pages, for example HAVE to CONFIRM, replaces the screen without a close step.
     */
    public static void open(ServerPlayer player, LautEntity npc, net.minecraft.core.BlockPos anchor, LautPage page) {
        final net.minecraft.core.BlockPos fixedAnchor = anchor.immutable();
        final boolean continuing = player.containerMenu instanceof LautMenu previous && previous.npcUuid.equals(npc.getUUID());
        player.openMenu(new MenuProvider() {
            public Component getDisplayName() { return Component.empty(); }

            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player ignored) {
                // Server-side menu built from the same three values that the buffer lambda sends
                // to the client.
                return new LautMenu(page, id, inv, npc.getId(), npc.getUUID(), fixedAnchor);
            }

            @Override public boolean shouldTriggerClientSideContainerClosingOnOpen() { return !continuing; }
        }, data -> { data.writeVarInt(npc.getId()); data.writeUUID(npc.getUUID()); data.writeBlockPos(fixedAnchor); });
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus); ITEMS.register(bus); MENUS.register(bus);
        bus.addListener(LautContent::attributes);
    }

    /**
     * Living entity types need a registered attribute set before they can spawn; this supplies
     * Laut's from createAttributes().
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(LAUT.get(), LautEntity.createAttributes().build());
    }
}
