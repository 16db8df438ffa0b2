/*
 * Walks the director's dialogue through server and client menus. A director desk block is placed
 * at DESK, and a server player opens pages through SopelContent.open. Each page is mirrored into a
 * client screen whose buttons are counted, labelled and clicked. The intro page has a single
 * button that advances the server menu one page; the choice page has two buttons whose click
 * reports its own index. The desk is replaced by air at the end.
 */
package com.hp.thermalshockreforged.client.npc.sopel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelMenu;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** High Director Sopel's dialogue: "next" walks the intro pages, the choice page asks yes (0) or no (1). */
class SopelScreenTest {
    /**
     * The desk block is placed here, and the client menu is given the same position as the server
     * open call.
     */
    private static final BlockPos DESK = new BlockPos(9350, 80, 9350);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /**
     * Must be called right after a successful open, because it casts the server player's current
     * menu and reuses its page and container id.
     */
    private static Screen clientScreen(ServerPlayer server) {
        SopelMenu opened = (SopelMenu) server.containerMenu;
        return ClientRig.open(SopelContent.menu(opened.page),
                new SopelMenu(opened.page, opened.containerId, ClientRig.player().getInventory(), DESK));
    }

    @Test
    void nextWalksTheIntroAndTheChoiceAsksYesOrNo() {
        // Flag 3 combines the block-update and send-to-clients flags of Level.setBlock.
        ModHost.level().setBlock(DESK, GeoDecorContent.block(GeoDecorKind.DESK_DIRECTOR).defaultBlockState(), 3);
        ServerPlayer server = ClientRig.serverPlayer(9351, 80, 9350);
        // The boolean result is asserted, so a refused open fails here rather than later at the
        // cast in clientScreen.
        assertTrue(SopelContent.open(server, DESK, SopelPage.INTRO_1));
        Screen intro = clientScreen(server);
        assertEquals(1, ClientRig.buttons(intro).size());
        // Clicking the only button is expected to report id 0, after which the server page has
        // moved from INTRO_1 to INTRO_2.
        assertEquals(List.of(0), ClientRig.click(intro, ClientRig.buttons(intro).get(0)));
        assertEquals(SopelPage.INTRO_2, ((SopelMenu) server.containerMenu).page);

        // The choice page is opened directly, without stepping through the remaining intro pages.
        assertTrue(SopelContent.open(server, DESK, SopelPage.CHOICE));
        Screen choice = clientScreen(server);
        assertEquals(List.of("gui.thermal_shock_reforged.sopel.button_yes", "gui.thermal_shock_reforged.sopel.button_no"),
                ClientRig.buttons(choice).stream().map(b -> b.getMessage().getString()).toList());
        // Index 1 is the no button, so the click is expected to report id 1.
        assertEquals(List.of(1), ClientRig.click(choice, ClientRig.buttons(choice).get(1)));
        server.discard();
        ModHost.level().setBlock(DESK, Blocks.AIR.defaultBlockState(), 3);
    }
}
