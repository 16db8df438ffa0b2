/*
 * Opens the atlas screen on the client rig and checks that its three destination buttons each send
 * their own index as the menu button id, in the order 0, 1, 2.
 */
package com.hp.thermalshockreforged.client.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.atlas.AtlasMenu;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S02: the atlas travel GUI. */
class AtlasScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void destinationButtonsSendLoqendiaOverworldAndPalaceIds() {
        // The menu is built on the client side from a container id, the client player's inventory
        // and a position. No server player is involved.
        AtlasMenu menu = new AtlasMenu(8, ClientRig.player().getInventory(), new BlockPos(9000, 80, 9000));
        Screen screen = ClientRig.open(AtlasContent.MENU.get(), menu);
        List<AbstractButton> buttons = ClientRig.buttons(screen);
        assertEquals(3, buttons.size());
        // The button's index is its id: clicking the button at index i must send exactly [i], so
        // the third button sends 2.
        for (int destination = 0; destination < 3; destination++) {
            assertEquals(List.of(destination), ClientRig.click(screen, buttons.get(destination)));
        }
        // The label is compared as its raw translation key, which pins the third button as the
        // palace one.
        assertEquals("gui.thermal_shock_reforged.atlas_menu.button_palace", buttons.get(2).getMessage().getString());
    }
}
