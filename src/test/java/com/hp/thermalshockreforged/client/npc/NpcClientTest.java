/*
 * Tests NPC client state in two parts. The first sends errand and altar payloads from a server
 * player to the client through PacketDistributor and checks the client-side state they set. It
 * then posts a logout event on the NeoForge bus and checks that both are reset. The second calls
 * NpcTradeLabels.text for several label keys: one resolves to a literal, and the others fall back
 * to their translatable key.
 */
package com.hp.thermalshockreforged.client.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The NPC client helpers: errand markers and altar state reset on disconnect, and trade slot labels. */
class NpcClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void loggingOutResetsErrandAndAltarState() {
        // A server player is needed as the packet target; it is discarded at the end of the test.
        ServerPlayer server = ClientRig.serverPlayer(9800, 80, 9800);
        // The mask sets only the LAUT bit. Afterwards pending reads false for LAUT and true for
        // CONCIERGE, whose bit is clear.
        PacketDistributor.sendToPlayer(server, new ErrandMarkerPayload(1 << ErrandMarkerPayload.LAUT));
        PacketDistributor.sendToPlayer(server, new AltarProgressPayload(true));
        assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
        assertTrue(AltarProgressPayload.unlocked(ClientRig.clientLevel()));
        // Posting LoggingOut directly on the event bus triggers the reset without a real
        // disconnect.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(ClientRig.player()));
        // After the reset, LAUT is pending again and the altar reads as locked.
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        assertFalse(AltarProgressPayload.unlocked(ClientRig.clientLevel()));
        server.discard();
    }

    @Test
    void tradeLabelsShowTheTradeRecipesSpiceCostsAndLevels() {
        // The returned level is ignored; only the call is needed before the labels are read.
        ClientRig.clientLevel();
        // Shared key prefix for the watering-can trade page; the label suffixes below are appended
        // to it.
        String page = "gui.thermal_shock_reforged.uma_trade_watering_can.";
        // label_xx on the watering-can page becomes the literal text 01 instead of a translatable
        // component.
        assertEquals(Component.literal("01"), NpcTradeLabels.text(page + "label_xx"));
        // no mithral cost, no levels, no trade recipe for another page: the translated label stays
        assertEquals(Component.translatable(page + "label_xx1"), NpcTradeLabels.text(page + "label_xx1"));
        assertEquals(Component.translatable(page + "label_xxx"), NpcTradeLabels.text(page + "label_xxx"));
        assertEquals(Component.translatable("gui.thermal_shock_reforged.uma_trade_other.label_xxx"),
                NpcTradeLabels.text("gui.thermal_shock_reforged.uma_trade_other.label_xxx"));
    }
}
