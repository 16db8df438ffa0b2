/*
 * Checks that the giant laser test entity, with 999 max health, refuses player attacks while still
 * taking generic damage. A server player added six blocks east serves as the attack source, and
 * both entities are discarded at the end.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class GiantLaserTest {
    private static final BlockPos BASE = new BlockPos(11300, 70, 9000);

    /**
     * Adds a centred, gravity-free server player to the ModHost level.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void giantLaserPropIgnoresPlayersButNotOtherDamage() {
        ServerLevel level = ModHost.level();
        GiantLaserTestEntity laser = GiantLaserTestContent.GIANT_LASER.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        assertEquals(999.0F, laser.getMaxHealth());
        ServerPlayer player = player(level, BASE.east(6));
        // The player's hit is refused: hurt returns false and health stays at 999. The generic
        // source that follows must land.
        assertFalse(laser.hurt(player.damageSources().playerAttack(player), 5.0F));
        assertEquals(999.0F, laser.getHealth());
        assertTrue(laser.hurt(laser.damageSources().generic(), 5.0F));
        laser.discard();
        player.discard();
    }
}
