/*
 * Opens a screen for every KofoniPage value through ClientRig and checks it against that page's
 * own buttons list. The number of drawn buttons must equal the list size. Each button is then
 * clicked in order, and what the click reports is compared with the matching entry's action. The
 * i-th drawn button is paired with the i-th list entry, so the screen must lay its buttons out in
 * list order.
 */
package com.hp.thermalshockreforged.client.kofoni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniMenu;
import com.hp.thermalshockreforged.entity.kofoni.KofoniPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Every Kofoni page shows its buttons, each sending its own action (none for decorative ones). */
class KofoniScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void eachPageButtonSendsItsAction() {
        for (KofoniPage page : KofoniPage.values()) {
            Screen screen = ClientRig.open(KofoniContent.menu(page), new KofoniMenu(page, 19, ClientRig.player().getInventory(), 0,
                    UUID.randomUUID(), new BlockPos(9295, 80, 9295), 0));
            List<AbstractButton> buttons = ClientRig.buttons(screen);
            // The page name is the failure message, so a count mismatch names the page that broke.
            assertEquals(page.buttons.size(), buttons.size(), page.name());
            for (int i = 0; i < buttons.size(); i++) {
                // A negative action marks a button that must report nothing when clicked.
                int action = page.buttons.get(i).action();
                // Example: an entry with action 3 expects List.of(3), and an entry with action -1
                // expects an empty list. The message names page and index so a failure points at
                // one button.
                assertEquals(action < 0 ? List.of() : List.of(action), ClientRig.click(screen, buttons.get(i)), page + " button " + i);
            }
        }
    }
}
