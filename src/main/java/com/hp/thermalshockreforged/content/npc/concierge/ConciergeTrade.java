/*
 * Buys one trade tab: it looks up the recipe for tabId and lets a blasphemy_4-gated recipe through
 * once ConciergeQuest.completed holds. Otherwise it requires recipe.allowed, and it returns
 * recipe.trade's result.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.server.level.ServerPlayer;

public final class ConciergeTrade {
    private ConciergeTrade() {
    }

    public static boolean buy(ServerPlayer player, String tabId) {
        var recipe = NpcTradeRecipe.get(player.level(), tabId);
        // An unknown tab id returns false without trading.
        if (recipe == null) {
            return false;
        }
        var panacea = recipe.requires().isPresent()
                && recipe.requires().get().equals(ConciergeContent.id("blasphemy_4"))
                && ConciergeQuest.completed(player);
        if (!panacea && !recipe.allowed(player)) {
            return false;
        }
        return recipe.trade(player);
    }
}
