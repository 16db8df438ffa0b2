/*
 * Drives the NPC's main dialogue page through both server and client. A shutterbug entity is
 * spawned in the server level, and a server player standing next to it opens its MAIN page. A
 * matching client screen is then built from the server menu's page and container id. The test
 * reads the four buttons, clicks the third and expects the server menu to have moved to the errand
 * page. Finally it removes both entities from the shared level.
 */
package com.hp.thermalshockreforged.client.npc.shutterbug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugEntity;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugMenu;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Unette's main page (info 0, trade 1, errands 2, tip 3); the errands button opens her errand. */
class ShutterbugScreenTest {
    /**
     * This position is shared by the server-side open call and the client-side menu, so both menus
     * refer to the same spot; it is also where the NPC is placed.
     */
    private static final BlockPos ANCHOR = new BlockPos(9260, 80, 9260);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static Screen clientScreen(ServerPlayer server, ShutterbugEntity npc) {
        // Mirrors whatever menu the server player currently has open; the cast fails unless
        // ShutterbugContent.open has already put a ShutterbugMenu there.
        ShutterbugMenu opened = (ShutterbugMenu) server.containerMenu;
        // Reusing the server's page and containerId makes the client screen match the open server
        // menu, and the NPC's network id and UUID tie the client menu to the spawned entity.
        return ClientRig.open(ShutterbugContent.menu(opened.page),
                new ShutterbugMenu(opened.page, opened.containerId, ClientRig.player().getInventory(), npc.getId(), npc.getUUID(), ANCHOR, 0));
    }

    @Test
    void mainErrandsButtonOpensTheErrand() {
        ShutterbugEntity npc = ShutterbugContent.SHUTTERBUG.get().create(ModHost.level());
        npc.moveTo(9260, 80, 9260);
        ModHost.level().addFreshEntity(npc);
        ServerPlayer server = ClientRig.serverPlayer(9261, 80, 9260);
        ShutterbugContent.open(server, npc, ANCHOR, ShutterbugPage.MAIN);
        Screen main = clientScreen(server, npc);
        List<AbstractButton> buttons = ClientRig.buttons(main);
        assertEquals(4, buttons.size());
        // Buttons are read in screen order, so index 2 here is expected to carry the errands
        // label.
        assertEquals("gui.thermal_shock_reforged.button_label.mainerrandsbuttona", buttons.get(2).getMessage().getString());
        // The click is expected to report only button id 2, and the next assertion reads the
        // server menu straight after, so the page change must be in place once the click returns.
        assertEquals(List.of(2), ClientRig.click(main, buttons.get(2)));
        assertEquals(ShutterbugPage.ERRAND_A, ((ShutterbugMenu) server.containerMenu).page);
        // Both entities are discarded so the spawned NPC and player do not stay in the shared
        // level for later tests.
        server.discard();
        npc.discard();
    }
}
