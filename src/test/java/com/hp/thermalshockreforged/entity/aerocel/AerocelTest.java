/*
 * Spawns an aerocel in the shared host level as if from a spawn egg, checks that it lands five
 * blocks above the requested position, checks that fall damage is refused while generic damage is
 * taken, and discards it.
 */
package com.hp.thermalshockreforged.entity.aerocel;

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

class AerocelTest {
    private static final BlockPos BASE = new BlockPos(11200, 100, 9000);

    @Test
    void aerocelSpawnsFiveBlocksHigherAndShrugsOffFallButNotMelee() {
        ServerLevel level = ModHost.level();
        AerocelEntity aerocel = AerocelContent.AEROCEL.get().spawn(level, BASE, MobSpawnType.SPAWN_EGG);
        // Compared as a double with a 1e-9 tolerance, so the offset must be exactly 5.
        assertEquals(BASE.getY() + 5.0, aerocel.getY(), 1e-9);
        assertFalse(aerocel.hurt(aerocel.damageSources().fall(), 4.0F));
        assertTrue(aerocel.hurt(aerocel.damageSources().generic(), 4.0F));
        // Discarded so it does not linger in the host level after the test.
        aerocel.discard();
    }
}
