/*
 * Registers one menu type per HuntressPage and opens those menus for server players. open writes
 * the NPC's entity id, UUID and a random intro value into the open packet. Each registered client
 * factory reads them back in that same order to build the matching HuntressMenu.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HuntressMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled once in the static block, with one deferred holder per page, keyed by the page and
     * registered under page.id.
     */
    private static final EnumMap<HuntressPage, DeferredHolder<MenuType<?>, MenuType<HuntressMenu>>> PAGES = new EnumMap<>(HuntressPage.class);

    static {
        for (HuntressPage page : HuntressPage.values()) {
            // These reads must match the writes in open exactly: varint id, then UUID, then varint
            // intro.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
                    new HuntressMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readVarInt()))));
        }
    }

    private HuntressMenus(){}

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }

    public static MenuType<HuntressMenu> menu(HuntressPage page) {
        // The holder only has a value once the menu registry has been populated through register.
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, HuntressEntity huntress, HuntressPage page) {
        // Uses the same 8-block and liveness rules as HuntressMenu.stillValid, so a menu is never
        // opened that would close at once. A null huntress returns false.
        if (huntress == null || !huntress.isAlive() || huntress.level() != player.level()
                || player.distanceToSqr(huntress) > 64.0D) {
            return false;
        }
        // nextInt(2) + 1 gives either 1 or 2. The value is shared by the server menu and the
        // packet sent to the client.
        int intro = player.getRandom().nextInt(2) + 1;
        // True when the player is switching pages on the same NPC. In that case the provider asks
        // NeoForge not to trigger the client-side close of the current screen.
        boolean continuing = player.containerMenu instanceof HuntressMenu menu
                && menu.npcUuid.equals(huntress.getUUID());
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(page.title);
            }
            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
                return new HuntressMenu(page, id, inventory, huntress.getId(), huntress.getUUID(), intro);
            }
            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // The returned OptionalInt is present only when the menu was actually opened.
        return player.openMenu(provider, data -> {
            data.writeVarInt(huntress.getId());
            data.writeUUID(huntress.getUUID());
            data.writeVarInt(intro);
        }).isPresent();
    }
}
