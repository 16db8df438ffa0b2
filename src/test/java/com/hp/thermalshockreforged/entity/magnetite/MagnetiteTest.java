/*
 * Spawns a magnetite with gravity off and a player eight blocks east of it, then advances the
 * whole server until the first magnetite bullet exists. It then checks that there is exactly one
 * bullet, that the magnetite owns it, and that it is heading east toward the player.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class MagnetiteTest {
    private static final BlockPos BASE = new BlockPos(11800, 70, 9000);

    @Test
    void magnetiteShootsBulletsAtADistantPlayer() {
        ServerLevel level = ModHost.level();
        MagnetiteEntity magnetite = MagnetiteContent.MAGNETITE.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        magnetite.setNoGravity(true);
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        // An X offset of 8.5 puts the player eight blocks east of the magnetite, centred on its
        // block.
        player.moveTo(BASE.getX() + 8.5, BASE.getY(), BASE.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        // The list starts empty so the loop below always runs at least one tick.
        List<MagnetiteBulletEntity> bullets = List.of();
        // Stops on the first tick any bullet exists within ten blocks of BASE, or after 200 ticks.
        // The next assertion then needs exactly one bullet, so a single shot must appear by
        // itself.
        for (int i = 0; i < 200 && bullets.isEmpty(); i++) {
            ModHost.get().server.tickServer(() -> true);
            bullets = level.getEntitiesOfClass(MagnetiteBulletEntity.class, new AABB(BASE).inflate(10));
        }
        assertEquals(1, bullets.size());
        assertEquals(magnetite, bullets.get(0).getOwner());
        // A positive X speed means the bullet is travelling toward the player, who stands east of
        // the magnetite.
        assertTrue(bullets.get(0).getDeltaMovement().x > 0.0);
        bullets.get(0).discard();
        magnetite.discard();
        player.discard();
    }
}
