/*
 * Checks that a pylon lock stops a player from placing blocks for exactly one hundred ticks. The
 * same place event is posted three times for one fresh server player: before the lock, after
 * refresh plus 99 ticks, and after one more tick. Only the middle post may come back cancelled.
 */
package com.hp.thermalshockreforged.world.sanctum;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

/** The lock is counted down by LivingEntityStatusMixin at the tail of tickEffects; the test calls it directly. */
class PylonBuildingLockTest {
    private static final BlockPos POS = new BlockPos(9700, 80, -9700);

    /**
     * Posts an entity-place event for obsidian at POS and reads isCanceled from the event that
     * post returns, so any listener's veto shows up here. Nothing is written to the world either
     * way.
     */
    private static boolean placementCancelled(ServerLevel level, ServerPlayer player) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level.dimension(), level, POS),
                Blocks.OBSIDIAN.defaultBlockState(), player)).isCanceled();
    }

    @Test
    void aPylonBlocksBuildingForOneHundredTicks() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "pylon"),
                ClientInformation.createDefault());
        // Without a lock the placement passes, so the later cancel can only come from refresh.
        assertFalse(placementCancelled(level, player));
        PylonBuildingLock.refresh(player);
        // 99 of the 100 ticks leave one tick on the lock, so placing must still be cancelled.
        for (int tick = 0; tick < 99; tick++) PylonBuildingLock.tick(player);
        assertTrue(placementCancelled(level, player));
        // The hundredth tick runs the lock out, and the same post now goes through.
        PylonBuildingLock.tick(player);
        assertFalse(placementCancelled(level, player));
    }
}
