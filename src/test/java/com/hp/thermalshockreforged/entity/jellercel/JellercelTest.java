/*
 * Checks that a cerulean jellercel, spawned with AI turned off in the shared ModHost level, takes
 * exactly one health point from a player it touches. It then discards both entities.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class JellercelTest {
    private static final BlockPos BASE = new BlockPos(9900, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void touchingAJellercelStingsForOnePoint() {
        ServerLevel level = ModHost.level();
        JellercelEntity jelly = JellercelContent.type(JellercelKind.CERULEAN).spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        jelly.setNoAi(true);
        ServerPlayer player = player(level, BASE);
        float full = player.getHealth();
        // playerTouch is called directly instead of relying on collision during a tick, so exactly
        // one sting happens.
        jelly.playerTouch(player);
        assertEquals(full - 1.0F, player.getHealth());
        jelly.discard();
        player.discard();
    }
}
