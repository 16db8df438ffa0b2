/*
 * Opens legacy fabricator pages on the client through ClientRig and checks their buttons. open
 * builds each menu from network-style data, a registry-aware buffer that holds only a block
 * position, and passes it to the LegacyFabricatorMenu constructor. The ender tentacle page must
 * have exactly one button, which reports action 0, and the ghostglass sword page must have no
 * buttons.
 */
package com.hp.thermalshockreforged.client.legacyfabricator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent.Page;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorMenu;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S05: the legacy fabricator pages; only the ender tentacle page can craft (menu button 0). */
class LegacyFabricatorScreenTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    private static Screen open(Page page) {
        // The buffer is wrapped with the server's registry access; the block position is the only
        // value written before the menu constructor receives it.
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), ModHost.get().server.registryAccess());
        data.writeBlockPos(new BlockPos(9690, 80, 9690));
        return ClientRig.open(page.type(), new LegacyFabricatorMenu(12, ClientRig.player().getInventory(), data, page));
    }

    @Test
    void enderTentaclePageCraftsWithButtonZeroAndTheSwordPageOnlyInforms() {
        Screen tentacle = open(Page.ENDER_TENTACLE);
        // One button exists, and clicking it must report action 0.
        assertEquals(1, ClientRig.buttons(tentacle).size());
        assertEquals(List.of(0), ClientRig.click(tentacle, ClientRig.buttons(tentacle).get(0)));
        // Comparing against an empty list checks that the sword page draws no buttons at all.
        assertEquals(List.of(), ClientRig.buttons(open(Page.GHOSTGLASS_SWORD)));
    }
}
