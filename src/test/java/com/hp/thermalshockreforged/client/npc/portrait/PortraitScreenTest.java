/*
 * Checks that the portrait civilians' talk screen picks its dialogue from the boolean flag alone.
 * For each flag value, a client-side PortraitMenu is built directly with no server counterpart and
 * opened under the menu type for that flag. The lines the screen draws are then collected as raw
 * translation keys and searched for each speaker's label prefix.
 */
package com.hp.thermalshockreforged.client.npc.portrait;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitContent;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitMenu;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The portrait civilians' talk screen shows Ibex's lines for the Ibex menu and Nyx's otherwise. */
class PortraitScreenTest {
    /**
     * Label-key prefixes: a drawn line belongs to a speaker when it starts with that speaker's
     * prefix, so one prefix test can reject every line of the other set.
     */
    private static final String NYX = "gui.thermal_shock_reforged.laven_civil_1_tlk.label_";
    private static final String IBEX = "gui.thermal_shock_reforged.laven_civil_2_tlk.label_";

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static List<String> talk(boolean ibex) {
        // The same flag picks both the menu's own mode and, on the next line, the menu type, so
        // the two always agree within one call.
        PortraitMenu menu = new PortraitMenu(ibex, 13, ClientRig.player().getInventory(), 0, UUID.randomUUID());
        return ClientRig.drawnText(ClientRig.open(PortraitContent.menu(ibex), menu));
    }

    @Test
    void ibexAndNyxSayTheirOwnLines() {
        List<String> ibex = talk(true);
        assertTrue(ibex.contains(IBEX + "shocked"), ibex.toString());
        // This is checked by prefix rather than by one key, so any line of the other speaker
        // leaking onto the screen fails the test.
        assertFalse(ibex.stream().anyMatch(line -> line.startsWith(NYX)), ibex.toString());
        List<String> nyx = talk(false);
        assertTrue(nyx.contains(NYX + "it_would_hurt_really_bad"), nyx.toString());
        assertFalse(nyx.contains(NYX + "shocked"));
    }
}
