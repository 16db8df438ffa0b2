/*
 * Opens a screen for every HuntressPage value through ClientRig and checks it against that page's
 * own buttons list. The number of drawn buttons must equal the list size. Each button is then
 * clicked in order, and what the click reports is compared with the matching entry's action. Drawn
 * buttons are paired with list entries by index, so the screen must keep list order.
 */
package com.hp.thermalshockreforged.client.npc.huntress;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenu;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenus;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Every huntress dialogue page shows its page's buttons, each sending its own action (none for decorative ones). */
class HuntressScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void eachPageButtonSendsItsAction() {
        for (HuntressPage page : HuntressPage.values()) {
            Screen screen = ClientRig.open(HuntressMenus.menu(page),
                    new HuntressMenu(page, 17, ClientRig.player().getInventory(), 0, UUID.randomUUID(), 0));
            List<AbstractButton> buttons = ClientRig.buttons(screen);
            // The page name is the failure message, so a count mismatch names the broken page.
            assertEquals(page.buttons.size(), buttons.size(), page.name());
            for (int i = 0; i < buttons.size(); i++) {
                // A negative action marks a button that must report nothing when clicked.
                int action = page.buttons.get(i).action();
                // Example: action 2 expects List.of(2), and action -1 expects an empty list. The
                // message names page and index.
                assertEquals(action < 0 ? List.of() : List.of(action), ClientRig.click(screen, buttons.get(i)), page + " button " + i);
            }
        }
    }
}
