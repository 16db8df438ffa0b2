/*
 * Opens the centrifuge screen from a menu built on the client. Checks that it has a single button,
 * which sends menu button id 0 when clicked.
 */
package com.hp.thermalshockreforged.client.centrifuge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeContent;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeMenu;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S01: the centrifuge GUI. */
class CentrifugeScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void convertButtonSendsMenuButtonZero() {
        // Only the client half exists here. A container id, the client player's inventory and a
        // position are enough to build the menu the screen wraps.
        CentrifugeMenu menu = new CentrifugeMenu(7, ClientRig.player().getInventory(), new BlockPos(9000, 80, 9000));
        Screen screen = ClientRig.open(CentrifugeContent.MENU.get(), menu);
        List<AbstractButton> buttons = ClientRig.buttons(screen);
        assertEquals(1, buttons.size());
        // ClientRig.click returns the ids sent, so [0] means exactly one button message, with id
        // 0.
        assertEquals(List.of(0), ClientRig.click(screen, buttons.get(0)));
    }
}
