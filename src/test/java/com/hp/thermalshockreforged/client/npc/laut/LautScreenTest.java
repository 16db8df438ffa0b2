/*
 * Tests Laut's errand pages across server and client. Laut is spawned in the server level, a
 * server player opens a page through LautContent.open, and clientScreen mirrors the server menu's
 * current page into a client menu with the same container id. On CONFIRM the buttons read gui.yes
 * then gui.no. Clicking no reports action 1 and moves the server menu to REJECT, which has no
 * buttons. On HAVE, button 0 moves the server menu back to CONFIRM.
 */
package com.hp.thermalshockreforged.client.npc.laut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.laut.LautEntity;
import com.hp.thermalshockreforged.content.npc.laut.LautMenu;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Laut's errand screens; the confirm page's yes/no buttons reach the server menu. */
class LautScreenTest {
    /**
     * The same anchor is passed to open and to every client menu; Laut stands on it and the player
     * one block east.
     */
    private static final BlockPos ANCHOR = new BlockPos(9200, 80, 9200);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** The client screen for the page the server opened, on a client menu with the same container id. */
    private static Screen clientScreen(ServerPlayer server, LautEntity laut) {
        // The cast assumes the server player's open menu is a LautMenu.
        LautMenu opened = (LautMenu) server.containerMenu;
        // The same container id as the server menu ties client clicks to it; the entity id and
        // UUID come from the spawned Laut.
        LautMenu menu = new LautMenu(opened.page, opened.containerId, ClientRig.player().getInventory(), laut.getId(), laut.getUUID(), ANCHOR);
        return ClientRig.open(LautContent.menu(opened.page), menu);
    }

    @Test
    void confirmPageNoButtonOpensTheRejectPage() {
        LautEntity laut = LautContent.LAUT.get().create(ModHost.level());
        laut.moveTo(9200, 80, 9200);
        ModHost.level().addFreshEntity(laut);
        ServerPlayer server = ClientRig.serverPlayer(9201, 80, 9200);
        LautContent.open(server, laut, ANCHOR, LautPage.CONFIRM);
        Screen screen = clientScreen(server, laut);
        List<AbstractButton> buttons = ClientRig.buttons(screen);
        // The labels are the plain gui.yes and gui.no keys in that order, so index 1 is the no
        // button.
        assertEquals(List.of("gui.yes", "gui.no"), buttons.stream().map(b -> b.getMessage().getString()).toList());
        assertEquals(List.of(1), ClientRig.click(screen, buttons.get(1)));
        // assertInstanceOf checks that the server menu is still a LautMenu and returns it cast, so
        // its page can be read.
        assertEquals(LautPage.REJECT, assertInstanceOf(LautMenu.class, server.containerMenu).page);
        // A fresh client screen built for REJECT must have no buttons.
        assertEquals(List.of(), ClientRig.buttons(clientScreen(server, laut)));

        // Opening HAVE on the same server player replaces its menu, so the next clientScreen
        // mirrors HAVE.
        LautContent.open(server, laut, ANCHOR, LautPage.HAVE);
        Screen have = clientScreen(server, laut);
        assertEquals(List.of(0), ClientRig.click(have, ClientRig.buttons(have).get(0)));
        // The click on HAVE's first button must send the server back to CONFIRM.
        assertEquals(LautPage.CONFIRM, ((LautMenu) server.containerMenu).page);
        server.discard();
        laut.discard();
    }
}
