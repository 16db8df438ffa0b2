/*
 * Carries out an NPC trade for one player: it looks up the trade recipe for a page, checks it,
 * runs it, then plays purchase sounds that only that player hears at the anchor block. It returns
 * false and plays nothing when no recipe exists, the player is not allowed, or the trade fails.
 */
package com.hp.thermalshockreforged.content.npc;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class NpcTrade {
    private NpcTrade() {
    }

    public static boolean buy(ServerPlayer player, BlockPos anchor, String page) {
        NpcTradeRecipe recipe = NpcTradeRecipe.get(player.level(), page);
        // The short-circuit order matters: trade runs only once the recipe exists and allowed has
        // passed.
        if (recipe == null || !recipe.allowed(player) || !recipe.trade(player)) {
            return false;
        }

        sound(player, anchor, BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "npcbuy")), 1.0F, 1.0F);
        // The dispenser sound plays only for trades that list costs.
        if (!recipe.costs().isEmpty()) {
            sound(player, anchor, SoundEvents.DISPENSER_FAIL, 0.5F, 5.0F);
        }
        sound(player, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5F, 5.0F);
        return true;
    }

    private static void sound(ServerPlayer player, BlockPos anchor, SoundEvent sound, float volume, float pitch) {
        // Sent as a packet to this one player instead of being played in the level, at the
        // anchor's integer corner coordinates.
        player.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL,
                anchor.getX(), anchor.getY(), anchor.getZ(), volume, pitch, player.getRandom().nextLong()));
    }
}
