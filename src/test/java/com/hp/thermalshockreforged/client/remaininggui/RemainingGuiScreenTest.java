/*
 * Runs two pages of the remaining-GUI menu end to end. A server menu is opened for a player, and a
 * client menu with the same container id is shown through ClientRig. Input on the client screen is
 * then checked against the server player's state. The vault test types a code and counts the
 * antennae item in the server inventory. The trade test fills an offer slot, presses the trade
 * button, and checks the experience gained and what closing the menu gives back.
 */
package com.hp.thermalshockreforged.client.remaininggui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiMenu;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiPage;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The limbo vault code entry sends the typed code to the server menu in a VaultCodePayload; the trade template turns offers into experience. */
class RemainingGuiScreenTest {
    /**
     * Starting the mod host first makes the mod's registry holders, such as the menu types and
     * items used below, available to every test.
     */
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** Opens the vault page on the server and its screen on the client, types the code and presses the arrow. */
    private static void enter(ServerPlayer server, String code) {
        // The server side opens the real menu, and the player's containerMenu then carries the id
        // that the client copy must reuse.
        server.openMenu(new SimpleMenuProvider((id, inventory, player) -> new RemainingGuiMenu(RemainingGuiPage.LIMBO_VAULT_GUI, id, inventory, null),
                Component.empty()));
        // The client menu is built with the server's containerId so that whatever the screen sends
        // is matched to the menu the server has open.
        RemainingGuiMenu menu = new RemainingGuiMenu(RemainingGuiPage.LIMBO_VAULT_GUI, server.containerMenu.containerId,
                ClientRig.player().getInventory(), null);
        Screen screen = ClientRig.open(RemainingGuiContent.type(RemainingGuiPage.LIMBO_VAULT_GUI), menu);
        // Takes the first text box among the screen's children; orElseThrow fails the test at once
        // if the page has none.
        EditBox box = (EditBox) screen.children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        // An EditBox only accepts typed characters while it has focus, so it is clicked just
        // inside its corner before typing.
        screen.mouseClicked(box.getX() + 2, box.getY() + 2, 0);
        for (char c : code.toCharArray()) screen.charTyped(c, 0);
        // Confirms that every character arrived, so a length cap or character filter that dropped
        // any of them would fail here.
        assertEquals(code, box.getValue());
        List<AbstractButton> buttons = ClientRig.buttons(screen);
        // An empty list means pressing the arrow sent no button id to the server; the code is
        // expected to travel as a payload instead.
        assertEquals(List.of(), ClientRig.click(screen, buttons.get(0)), "the code goes as a payload, not a button click");
    }

    @Test
    void theRightCodeEarnsTheAntennaeAndAWrongOneNothing() {
        // Uses its own coordinates, apart from the trade test's player at x 9320, so the two
        // players don't share a spot.
        ServerPlayer server = ClientRig.serverPlayer(9300, 80, 9300);
        // A wrong code first, then the right one. Each call to enter reopens the vault page, so
        // the second attempt starts fresh.
        enter(server, "WrongBug");
        assertEquals(0, server.getInventory().countItem(RemainingCombatContent.ANTENNAE.get()));
        enter(server, "DumbBug");
        assertEquals(1, server.getInventory().countItem(RemainingCombatContent.ANTENNAE.get()));
        // After the correct code the vault menu is still the open server menu.
        assertTrue(server.containerMenu instanceof RemainingGuiMenu);
        // Removing the player keeps it out of the shared level that later tests use.
        server.discard();
    }

    @Test
    void theTradeButtonTurnsTheOffersIntoExperienceAndClosingReturnsTheRest() {
        ServerPlayer server = ClientRig.serverPlayer(9320, 80, 9300);
        server.openMenu(new SimpleMenuProvider((id, inventory, player) -> new RemainingGuiMenu(RemainingGuiPage.CHAR_TRADE_TEMPLATE, id, inventory, null),
                Component.empty()));
        RemainingGuiMenu trade = (RemainingGuiMenu) server.containerMenu;
        // The offer goes straight into slot 1 of the server menu, so no client-side slot handling
        // is involved.
        trade.get().get(1).set(new ItemStack(Items.BONE, 3));
        Screen screen = ClientRig.open(RemainingGuiContent.type(RemainingGuiPage.CHAR_TRADE_TEMPLATE),
                new RemainingGuiMenu(RemainingGuiPage.CHAR_TRADE_TEMPLATE, trade.containerId, ClientRig.player().getInventory(), null));
        // Pressing the first button is expected to send button id 0 to the server.
        assertEquals(List.of(0), ClientRig.click(screen, ClientRig.buttons(screen).get(0)));
        // Worked value: 3 bones × 4 experience each = 12.
        assertEquals(12, server.totalExperience, "three offered in the second slot are worth four each");
        // The traded offers are used up, leaving slot 1 empty.
        assertTrue(trade.get().get(1).getItem().isEmpty());

        // Slot 0 is filled only after the trade, so the 2 bones counted next can only come from
        // this slot when the menu is closed.
        trade.get().get(0).set(new ItemStack(Items.BONE, 2));
        server.closeContainer();
        assertEquals(2, server.getInventory().countItem(Items.BONE));
        server.discard();
    }
}
