/*
 * Checks two concierge screen behaviours. Opening the FINISH page must play exactly one local
 * sound, thermalshockjingle, while opening MAIN plays none; ClientRig.localSounds collects the
 * sounds played while its lambda runs. On the INFO page, setting data slot 0 to 1 and ticking the
 * screen must add one button, the vilebath topic, which reports action 3.
 */
package com.hp.thermalshockreforged.client.npc.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeMenu;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The concierge plays the jingle when the errand's finish page opens; the vilebath topic shows only when unlocked. */
class ConciergeScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static ConciergeMenu menu(ConciergePage page) {
        // Every page gets the same container id, position and trailing zero arguments; only the
        // page changes.
        return new ConciergeMenu(page, 15, ClientRig.player().getInventory(), 0, UUID.randomUUID(), new BlockPos(9270, 80, 9270), 0);
    }

    @Test
    void finishPagePlaysTheJingleAndVilebathFollowsTheUnlock() {
        assertEquals(List.of(ClientRig.id("thermalshockjingle")),
                ClientRig.localSounds(() -> ClientRig.open(ConciergeContent.menu(ConciergePage.FINISH), menu(ConciergePage.FINISH))));
        // The MAIN page opens in silence, so the jingle is tied to FINISH alone.
        assertEquals(List.of(), ClientRig.localSounds(() -> ClientRig.open(ConciergeContent.menu(ConciergePage.MAIN), menu(ConciergePage.MAIN))));

        ConciergeMenu info = menu(ConciergePage.INFO);
        Screen screen = ClientRig.open(ConciergeContent.menu(ConciergePage.INFO), info);
        // The locked count is read, not fixed, so only the increase by one is asserted.
        int locked = ClientRig.buttons(screen).size();
        info.setData(0, 1); // the server's data slot update: vilebath unlocked
        // Buttons are counted only after a tick, which gives the screen a chance to react to the
        // new slot value.
        screen.tick();
        assertEquals(locked + 1, ClientRig.buttons(screen).size());
        // The button is found by a label containing infovilebath rather than by index, and it must
        // report action 3.
        assertEquals(List.of(3), ClientRig.click(screen, ClientRig.buttons(screen).stream()
                .filter(b -> b.getMessage().getString().contains("infovilebath")).findFirst().orElseThrow()));
    }
}
