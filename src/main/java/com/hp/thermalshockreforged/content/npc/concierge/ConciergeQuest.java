/*
 * Tracks and settles the concierge errand chain per player, using server advancements plus boolean
 * flags in the player's persistent data. has and award resolve advancements through
 * ConciergeContent.id, and completed and vilebath accept either a stored flag or blasphemy_4 as
 * proof. finish requires blasphemy_3 and takes one primordial_blood. It then sets both flags,
 * grants blasphemy_4, and gives a panacea, 25 levels and a 60-point experience orb. The two event
 * handlers keep the flags in step: one sets the info flag when blasphemy_4 is earned, and the
 * other carries set flags across a player clone.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class ConciergeQuest {
    static final String INTRO = "thermal_shock_reforged_concierge_trade_introduced";
    private static final String COMPLETE = "thermal_shock_reforged_concierge_blasphemy_paid";
    private static final String INFO = "thermal_shock_reforged_npc_info_vilebath";

    static boolean has(ServerPlayer player, String key) {
        var advancement = player.server.getAdvancements().get(ConciergeContent.id(key));
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * Grants every remaining criterion so the advancement becomes done. Returns true whenever the
     * advancement exists, even if it was already done, and false with a warning only for an
     * unknown id.
     */
    static boolean award(ServerPlayer player, String key) {
        var advancement = player.server.getAdvancements().get(ConciergeContent.id(key));
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Concierge advancement missing: id={}", key);
            return false;
        }
        var progress = player.getAdvancements().getOrStartProgress(advancement);
        if (!progress.isDone()) {
            for (var rule : progress.getRemainingCriteria()) {
                player.getAdvancements().award(advancement, rule);
            }
        }
        return true;
    }

    static boolean completed(ServerPlayer player) {
        return player.getPersistentData().getBoolean(COMPLETE) || has(player, "blasphemy_4");
    }

    static boolean vilebath(ServerPlayer player) {
        return player.getPersistentData().getBoolean(INFO) || has(player, "blasphemy_4");
    }

    static boolean finish(ServerPlayer player, BlockPos anchor) {
        // A player already holding the flag or blasphemy_4 gets false, so settlement cannot
        // repeat; a player without blasphemy_3 is refused too.
        if (completed(player) || !has(player, "blasphemy_3")) {
            return false;
        }
        var advancement = player.server.getAdvancements().get(ConciergeContent.id("blasphemy_4"));
        var reward = BuiltInRegistries.ITEM.get(ConciergeContent.id("panacea"));
        var blood = BuiltInRegistries.ITEM.get(ConciergeContent.id("primordial_blood"));
        // The item registry yields air for unknown ids, hence the AIR checks. All lookups are
        // verified before payment, so a missing entry never takes the blood.
        if (advancement == null || reward == Items.AIR || blood == Items.AIR) {
            ThermalShockReforged.LOGGER.warn("Concierge quest settlement unavailable; keeping payment: player={}", player.getUUID());
            return false;
        }
        // Payment comes first; if pay fails, no flag, advancement or reward is touched.
        if (!NpcTradeRecipe.pay(player, blood, 1)) {
            return false;
        }
        player.getPersistentData().putBoolean(COMPLETE, true);
        player.getPersistentData().putBoolean(INFO, true);
        award(player, "blasphemy_4");
        ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(reward));
        player.giveExperienceLevels(25);
        player.serverLevel().addFreshEntity(new ExperienceOrb(player.serverLevel(), anchor.getX(), anchor.getY(), anchor.getZ(), 60));
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        ThermalShockReforged.LOGGER.debug("Concierge quest settled: player={}, blood=1, panacea=1, levels=25, orb=60", player.getUUID());
        return true;
    }

    static void advancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getAdvancement().id().equals(ConciergeContent.id("blasphemy_4"))) {
            event.getEntity().getPersistentData().putBoolean(INFO, true);
        }
    }

    static void clonePlayer(PlayerEvent.Clone event) {
        // Only true flags are copied; a flag that is false on the original is never written to the
        // new player.
        for (var key : new String[]{INTRO, COMPLETE, INFO}) {
            if (event.getOriginal().getPersistentData().getBoolean(key)) {
                event.getEntity().getPersistentData().putBoolean(key, true);
            }
        }
    }
}
