/*
 * Opens Ly's screens directly on the client with a fixed container id and BlockPos.ZERO, with no
 * server side involved. The MAIN page opened with intro 2 must draw the intro_2 text and have a
 * single button that reports action 0. The SNOWDAE trade page must have three buttons that report
 * 0, 1 and 2 in order.
 */
package com.hp.thermalshockreforged.client.npc.ly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.ly.LyContent;
import com.hp.thermalshockreforged.content.npc.ly.LyMenu;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ly's main page greets by the intro and opens the trades; a trade page buys (0), pages forward (1) and back (2). */
class LyScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static Screen open(LyPage page, int intro) {
        // The intro stage is the last constructor argument; the trade page is opened with 0, since
        // only its buttons are checked.
        LyMenu menu = new LyMenu(page, 17, ClientRig.player().getInventory(), 0, UUID.randomUUID(), BlockPos.ZERO, intro);
        return ClientRig.open(LyContent.menu(page), menu);
    }

    @Test
    void mainPageOpensTheTradesAndATradePageBuysAndTurnsPages() {
        Screen main = open(LyPage.MAIN, 2);
        List<String> text = ClientRig.drawnText(main);
        // drawnText holds raw translation keys, so the check matches the key for stage 2, not
        // translated text.
        assertTrue(text.contains("gui.thermal_shock_reforged.ly_main.intro_2"), text.toString());
        assertEquals(1, ClientRig.buttons(main).size());
        assertEquals(List.of(0), ClientRig.click(main, ClientRig.buttons(main).get(0)));
        Screen trade = open(LyPage.SNOWDAE, 0);
        // Three trade buttons, for buy, forward and back.
        assertEquals(3, ClientRig.buttons(trade).size());
        // Each trade button's action equals its index: 0, 1 and 2.
        assertEquals(List.of(0), ClientRig.click(trade, ClientRig.buttons(trade).get(0)));
        assertEquals(List.of(1), ClientRig.click(trade, ClientRig.buttons(trade).get(1)));
        assertEquals(List.of(2), ClientRig.click(trade, ClientRig.buttons(trade).get(2)));
    }
}
