/*
 * Keeps a per-player countdown in persistent entity data. refresh sets it to 100 on the server,
 * tick lowers it by one per call, and active reports whether it is still above zero.
 */
package com.hp.thermalshockreforged.world.sanctum;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class PylonBuildingLock {
    private static final String REMAINING = "thermal_shock_reforged:pylon_building_lock";

    private PylonBuildingLock() {
    }

    public static void refresh(Player player) {
        if (!player.level().isClientSide) {
            player.getPersistentData().putInt(REMAINING, 100);
        }
    }

    public static boolean active(Entity entity) {
        return entity instanceof Player player && player.getPersistentData().getInt(REMAINING) > 0;
    }

    public static void tick(LivingEntity entity) {
        // Non-player entities and the client side are ignored, so only the server counts down.
        if (!(entity instanceof Player) || entity.level().isClientSide) {
            return;
        }
        CompoundTag data = entity.getPersistentData();
        if (!data.contains(REMAINING)) {
            return;
        }
        // The clamp folds corrupted or out-of-range stored values into 0..100. A stored 1 removes
        // the key instead of writing 0, and a missing key reads as 0, so active then returns
        // false.
        int remaining = Math.clamp(data.getInt(REMAINING), 0, 100);
        if (remaining <= 1) {
            data.remove(REMAINING);
        } else {
            data.putInt(REMAINING, remaining - 1);
        }
    }
}
