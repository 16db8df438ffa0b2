/*
 * Checks that a summoned blighted spore gives the infected status to a player standing in it
 * within one server tick. The spore and the player are spawned at the same spot in the shared host
 * overworld, and the server is stepped through ModHost. Both entities are discarded afterward, so
 * later tests in that level start without them.
 */
package com.hp.thermalshockreforged.entity.spore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class BlightedSporeTest {
    /**
     * A fixed site in the shared overworld, at an x of its own among the test classes here.
     */
    private static final BlockPos BASE = new BlockPos(10100, 70, 9000);

    /**
     * Builds a server player with a random UUID and puts it at the block's centre by adding 0.5 to
     * x and z. It is added to the level so that server ticks process it.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void sporeTouchingAPlayerInfectsThem() {
        ServerLevel level = ModHost.level();
        BlightedSporeEntity spore = SporeContent.BLIGHTED_SPORE.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        ServerPlayer player = player(level, BASE);
        // With gravity off, the player stays at the spore's position for the tick instead of
        // falling away from it.
        player.setNoGravity(true);
        tick(1);
        assertTrue(player.hasEffect(StatusContent.INFECTED));
        spore.discard();
        player.discard();
    }
}
