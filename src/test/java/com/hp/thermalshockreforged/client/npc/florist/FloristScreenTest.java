/*
 * Drives the florist dialogue across server and client. A florist is spawned in the server level,
 * and a server player opens its MAIN page through FloristContent.open. clientScreen then mirrors
 * whatever page the server menu holds into a client menu with the same container id and opens its
 * screen. Clicking the main page's trade button must switch the server menu to the WATERING_CAN
 * page. A freshly mirrored screen for that page must show buy, next and previous buttons in that
 * order.
 */
package com.hp.thermalshockreforged.client.npc.florist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristEntity;
import com.hp.thermalshockreforged.content.npc.florist.FloristMenu;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Umabel's screens; the main page's trade button opens the watering-can trade, whose buttons buy/next/previous. */
class FloristScreenTest {
    /**
     * The same anchor is passed to open and to every client menu; the florist stands on it and the
     * player one block east.
     */
    private static final BlockPos ANCHOR = new BlockPos(9250, 80, 9250);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** The client screen for the page the server opened, on a client menu with the same container id. */
    private static Screen clientScreen(ServerPlayer server, FloristEntity npc) {
        // The cast assumes the server player's open menu is a FloristMenu.
        FloristMenu opened = (FloristMenu) server.containerMenu;
        // The matching container id ties client clicks to the server menu; the entity id and UUID
        // come from the live florist.
        FloristMenu menu = new FloristMenu(opened.page, opened.containerId, ClientRig.player().getInventory(), npc.getId(), npc.getUUID(), ANCHOR, 0);
        return ClientRig.open(FloristContent.menu(opened.page), menu);
    }

    private static List<String> labels(Screen screen) {
        return ClientRig.buttons(screen).stream().map(b -> b.getMessage().getString()).toList();
    }

    @Test
    void mainTradeButtonOpensTheWateringCanTrade() {
        // The florist must be in the level before open is called, since it is passed to the server
        // side.
        FloristEntity npc = FloristContent.FLORIST.get().create(ModHost.level());
        npc.moveTo(9250, 80, 9250);
        ModHost.level().addFreshEntity(npc);
        ServerPlayer server = ClientRig.serverPlayer(9251, 80, 9250);
        FloristContent.open(server, npc, ANCHOR, FloristPage.MAIN);
        Screen main = clientScreen(server, npc);
        // Index 1 is expected to be the trade button; its label is checked first, so a wrong index
        // fails with a clear message.
        AbstractButton trade = ClientRig.buttons(main).get(1);
        assertEquals("gui.thermal_shock_reforged.button_label.maintradebuttona", trade.getMessage().getString());
        assertEquals(List.of(1), ClientRig.click(main, trade));
        // The page change is checked on the server player's menu, not on the client screen.
        assertEquals(FloristPage.WATERING_CAN, ((FloristMenu) server.containerMenu).page);
        assertEquals(List.of("gui.thermal_shock_reforged.button_label.buy", "gui.thermal_shock_reforged.button_label.nextbuttona",
                "gui.thermal_shock_reforged.button_label.previous"), labels(clientScreen(server, npc)));
        // Both entities are discarded so they do not remain in the shared level.
        server.discard();
        npc.discard();
    }
}
