/*
 * Drives the fabricator screen against a real menu on the server side. The block is placed, the
 * server player opens the menu on the tools page, and a client menu is built from the same
 * container id and hand-encoded open data. Each click on the client screen is checked by the ids
 * it sends and by the page the server menu then holds. The test copies that page into the client
 * menu's data slot 0 and ticks the screen so it rebuilds its buttons. The block and the server
 * player are removed at the end.
 */
package com.hp.thermalshockreforged.client.decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S06: the fabricator GUI picks a category, then a recipe page, and asks the server to fabricate it. */
class FabricatorScreenTest {
    /**
     * This position is used by the placement, the open data and the cleanup. The server player
     * stands one block east of it, at x 9401.
     */
    private static final BlockPos POS = new BlockPos(9400, 80, 9400);

    @BeforeAll
    static void start() {
        ModHost.get();
    }

    /** The visible button labelled with that text (recipe icons carry their page's name). */
    private static AbstractButton labelled(Screen screen, String text) {
        return ClientRig.buttons(screen).stream().filter(b -> b.getMessage().getString().equals(text)).findFirst().orElseThrow();
    }

    @Test
    void tabsAndRecipesSelectPagesAndOnlyRecipePagesFabricate() {
        // Flag 3 makes setBlock notify neighbours and send the change to clients.
        ModHost.level().setBlock(POS, GeoDecorContent.block(GeoDecorKind.FABRICATOR).defaultBlockState(), 3);
        ServerPlayer server = ClientRig.serverPlayer(9401, 80, 9400);
        assertTrue(FabricatorMenu.open(server, POS, FabricatorPage.TOOLS));
        // The server menu is read back from the player so later checks can see which page each
        // click selected.
        FabricatorMenu opened = (FabricatorMenu) server.containerMenu;
        // Encodes the open data by hand for the client constructor below: the position, then the
        // tools page ordinal as a varint.
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        data.writeBlockPos(POS);
        data.writeVarInt(FabricatorPage.TOOLS.ordinal());
        // Reusing the server menu's container id ties the client screen to the menu opened above.
        FabricatorMenu menu = new FabricatorMenu(opened.containerId, ClientRig.player().getInventory(), data);
        Screen screen = ClientRig.open(NativeDecorContent.FABRICATOR_MENU.get(), menu);
        // guide page: 3 tabs and the tools' recipe icons, no fabricate button
        assertEquals(3 + FabricatorPage.TOOLS.recipes().size(), ClientRig.buttons(screen).size());

        AbstractButton weaponsTab = labelled(screen, "gui.thermal_shock_reforged.fabricator.weapons");
        // A tab sends SELECT_BUTTON plus the target page's ordinal, and the server menu switches
        // to that page.
        assertEquals(List.of(FabricatorMenu.SELECT_BUTTON + FabricatorPage.WEAPONS.ordinal()), ClientRig.click(screen, weaponsTab));
        assertEquals(FabricatorPage.WEAPONS, opened.page());
        menu.setData(0, opened.page().ordinal()); // the server's data slot update
        // Ticking lets the screen pick up the new page from its data and rebuild: three tabs plus
        // the weapons page's recipe icons.
        screen.tick();
        assertEquals(3 + FabricatorPage.WEAPONS.recipes().size(), ClientRig.buttons(screen).size());

        FabricatorPage weapon = FabricatorPage.WEAPONS.recipes().get(0);
        // A recipe icon is found by its page's enum name and selects that page the same way a tab
        // does.
        assertEquals(List.of(FabricatorMenu.SELECT_BUTTON + weapon.ordinal()), ClientRig.click(screen, labelled(screen, weapon.name())));
        assertEquals(weapon, opened.page());
        menu.setData(0, opened.page().ordinal());
        screen.tick();
        // A recipe page adds one button, the fabricate button, to the tabs and its category's
        // recipe icons.
        assertEquals(3 + FabricatorPage.WEAPONS.recipes().size() + 1, ClientRig.buttons(screen).size());
        // Fabricate sends plain id 0.
        assertEquals(List.of(0), ClientRig.click(screen, labelled(screen, "gui.thermal_shock_reforged.fabricator.craft")));
        // Only recipe pages show the fabricate button, and this confirms the page is still the
        // selected weapon page and not a guide.
        assertFalse(opened.page().isGuide());
        server.discard();
        // Restores air so the shared level does not keep the fabricator for other tests.
        ModHost.level().setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
    }
}
