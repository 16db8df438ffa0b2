/*
 * Builds a client-side QoMenu for a page and a sound name, opens its screen, and records which
 * sounds play locally while the screen opens. The intro page must play exactly its named sound.
 * The second stratus page must play nothing even though it is given a sound name.
 */
package com.hp.thermalshockreforged.client.qo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Qo speaks the page's voice line when a dialogue page opens, except on the second stratus page. */
class QoScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Returns the recorded local sounds; the sound goes in as a plain name and is expected back as
     * the mod-namespaced id.
     */
    private static List<?> voiceOnOpening(QoPage page, String sound) {
        QoMenu menu = new QoMenu(page, 16, ClientRig.player().getInventory(), 0, UUID.randomUUID(), new BlockPos(9280, 80, 9280), sound);
        return ClientRig.localSounds(() -> ClientRig.open(QoContent.menu(page), menu));
    }

    @Test
    void openingAPagePlaysItsVoiceLineButNotOnStratusTwo() {
        assertEquals(List.of(ClientRig.id("qo_em2_speak")), voiceOnOpening(QoPage.INTRO_1, "qo_em2_speak"));
        // A non-empty sound name is passed here, so an empty result comes from the page and not
        // from a missing name.
        assertEquals(List.of(), voiceOnOpening(QoPage.STRATUS_2, "qo_main_speak"));
    }
}
