/*
 * Tracks, per player and on the server, the shutterbug NPC's one-time introduction and its errand
 * progress. The introduction flag lives in a nested compound of the player's persistent data,
 * while the errand stages are read from the mod's advancements. openErrand combines those checks
 * to pick the errand page, and rewards the player only on the call that first grants the final
 * advancement.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.camera.CameraContent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

final class ShutterbugQuest {
    /**
     * Missing compounds read as empty and a missing boolean reads as false, so a player with no
     * saved data counts as not introduced.
     */
    static boolean introduced(ServerPlayer player) {
        return player.getPersistentData().getCompound("PlayerPersisted").getCompound("thermal_shock_reforged").getBoolean("UnetteIntroduced");
    }

    static void finishIntroduction(ServerPlayer player) {
        // This early return keeps the camera from being given twice.
        if (introduced(player)) return;
        var persisted = player.getPersistentData().getCompound("PlayerPersisted");
        var mod = persisted.getCompound("thermal_shock_reforged");
        mod.putBoolean("UnetteIntroduced", true);
        // getCompound returns a new, detached compound when the key is absent, so both levels are
        // put back for the flag to be stored.
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
        ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(CameraContent.CAMERA.get()));
        ThermalShockReforged.LOGGER.debug("Unette introduction committed: player={}", player.getUUID());
    }

    static boolean done(ServerPlayer player, String id) {
        var advancement = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id));
        // An advancement id unknown to the server counts as not done.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * Awards every remaining criterion and returns true only when this call finished the
     * advancement; an unknown or already finished advancement gives false, which callers use to
     * reward once.
     */
    static boolean grantNew(ServerPlayer player, String id) {
        var advancement = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id));
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Unette advancement unavailable: id={}, player={}", id, player.getUUID());
            return false;
        }
        var progress = player.getAdvancements().getOrStartProgress(advancement);
        if (progress.isDone()) return false;
        for (var key : progress.getRemainingCriteria()) player.getAdvancements().award(advancement, key);
        return progress.isDone();
    }

    static void openErrand(ServerPlayer player, ShutterbugEntity npc, BlockPos anchor) {
        // The order of checks sets priority: once leaf_it_to_me_3 is done, only ERRAND_NULL shows;
        // a photo wins over a kill, so a kill leads to ERRAND_END_B only without the photo.
        if (done(player, "leaf_it_to_me_3")) {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_NULL);
            return;
        }
        boolean photo = done(player, "leaf_it_to_me_2");
        boolean kill = done(player, "cavebloomer_kill");
        if (kill && !photo) {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_END_B);
            if (grantNew(player, "leaf_it_to_me_3")) ShutterbugContent.sound(player, anchor, "thermalshockjingle", SoundSource.NEUTRAL);
        } else if (photo) {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_END_A);
            if (grantNew(player, "leaf_it_to_me_3")) {
                ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(CameraContent.BUNDLE.get()));
                ShutterbugContent.sound(player, anchor, "thermalshockjingle", SoundSource.NEUTRAL);
            }
        } else {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_A);
        }
    }
}
