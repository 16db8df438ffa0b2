/*
 * Opens Benzor's INFO page and shows that its button count follows data slot 0: four buttons while
 * the slot is 0, five after it becomes 1. The test renders the screen after each change and only
 * then counts buttons. The added fifth button reports action 4, while the second button keeps
 * action 1.
 */
package com.hp.thermalshockreforged.client.npc.benzor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Benzor's info page shows the blackpowder topic only while the server allows it. */
class BenzorScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static void draw(Screen screen) {
        // Renders with a fresh GuiGraphics sized to the screen, the mouse at 0,0 and a partial
        // tick of 0.
        screen.render(new GuiGraphics(Minecraft.getInstance(), screen.width, screen.height), 0, 0, 0);
    }

    @Test
    void blackpowderButtonFollowsTheSyncedPermission() {
        BenzorMenu menu = new BenzorMenu(BenzorPage.INFO, 11, ClientRig.player().getInventory(), 0, UUID.randomUUID(), 0);
        Screen screen = ClientRig.open(BenzorMenus.menu(BenzorPage.INFO), menu);
        draw(screen);
        // Four buttons while data slot 0 is still 0.
        assertEquals(4, ClientRig.buttons(screen).size());
        menu.setData(0, 1); // the server's data slot update: blackpowder allowed
        draw(screen);
        // After the slot change and a fresh render, one more button is present.
        assertEquals(5, ClientRig.buttons(screen).size());
        // Index 4 is the added blackpowder button and reports action 4. Index 1 still reports 1,
        // so adding the new button did not shift the earlier ones.
        assertEquals(List.of(4), ClientRig.click(screen, ClientRig.buttons(screen).get(4)));
        assertEquals(List.of(1), ClientRig.click(screen, ClientRig.buttons(screen).get(1)));
    }
}
