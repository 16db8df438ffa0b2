package com.hp.thermalshockreforged.client.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.client.ClientRig;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The NPC client helpers: W07 (errand markers and altar state reset on disconnect), N14 (trade slot labels). */
class NpcClientTest {
    @BeforeAll
    static void start() {
        ModHost.get();
    }

    @Test
    void loggingOutResetsErrandAndAltarState() {
        ServerPlayer server = ClientRig.serverPlayer(9800, 80, 9800);
        PacketDistributor.sendToPlayer(server, new ErrandMarkerPayload(1 << ErrandMarkerPayload.LAUT));
        PacketDistributor.sendToPlayer(server, new AltarProgressPayload(true));
        assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.CONCIERGE));
        assertTrue(AltarProgressPayload.unlocked(ClientRig.clientLevel()));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(ClientRig.player()));
        assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        assertFalse(AltarProgressPayload.unlocked(ClientRig.clientLevel()));
        server.discard();
    }

    @Test
    void tradeLabelsShowTheTradeRecipesSpiceCostsAndLevels() {
        JsonObject trade = JsonParser.parseString("""
                {"type": "thermal_shock_reforged:npc_trade", "levels": 5,
                 "costs": [{"item": "thermal_shock_reforged:adamantine_spice", "count": 3},
                           {"item": "thermal_shock_reforged:tourmaline_spice", "count": 12}],
                 "result": {"id": "thermal_shock_reforged:mithral_spice"}}""").getAsJsonObject();
        RecipeManager recipes = ClientRig.clientLevel().getRecipeManager();
        recipes.replaceRecipes(List.of(RecipeManager.fromJson(ClientRig.id("npc_trade/uma_trade_watering_can"), trade, recipes.registries())));
        try {
            String page = "gui.thermal_shock_reforged.uma_trade_watering_can.";
            assertEquals(Component.literal("005"), NpcTradeLabels.text(page + "label_xxx"));
            assertEquals(Component.literal("03"), NpcTradeLabels.text(page + "label_xx"));
            assertEquals(Component.literal("12"), NpcTradeLabels.text(page + "label_xx2"));
            // no mithral cost, no trade recipe for another page: the translated label stays
            assertEquals(Component.translatable(page + "label_xx1"), NpcTradeLabels.text(page + "label_xx1"));
            assertEquals(Component.translatable("gui.thermal_shock_reforged.uma_trade_other.label_xxx"),
                    NpcTradeLabels.text("gui.thermal_shock_reforged.uma_trade_other.label_xxx"));
        } finally {
            recipes.replaceRecipes(List.of());
        }
    }
}
