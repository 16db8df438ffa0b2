/*
 * Tests the stopper orb with direct baseTick calls instead of server ticks, so each call counts
 * exactly one orb tick. A standing player in the orb's space loses five health, a sneaking one is
 * spared, and the orb removes itself on its hundredth tick.
 */
package com.hp.thermalshockreforged.entity.orb;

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

class OrbTest {
    private static final BlockPos BASE = new BlockPos(10000, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    /**
     * Every orb is pitched straight up, at -90, before the test ticks it.
     */
    private static StopperOrbEntity orb(ServerLevel level, BlockPos pos) {
        StopperOrbEntity orb = OrbContent.STOPPER_ORB.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        orb.setXRot(-90.0F);
        return orb;
    }

    @Test
    void stopperOrbHurtsAStandingPlayerSparesASneakingOneAndFadesAfterAHundredTicks() {
        ServerLevel level = ModHost.level();
        StopperOrbEntity orb = orb(level, BASE);
        ServerPlayer standing = player(level, BASE);
        // One tick with a standing player in the same block takes exactly 5 health.
        orb.baseTick();
        assertEquals(standing.getMaxHealth() - 5.0F, standing.getHealth());
        standing.discard();

        // A second orb 20 blocks east keeps this case away from the first orb and its player.
        StopperOrbEntity other = orb(level, BASE.east(20));
        ServerPlayer sneaking = player(level, BASE.east(20));
        // Holding the sneak key keeps the player at full health after the orb's tick.
        sneaking.setShiftKeyDown(true);
        other.baseTick();
        assertEquals(sneaking.getMaxHealth(), sneaking.getHealth());
        sneaking.discard();
        other.discard();

        // The first orb has already ticked once. The loop adds ticks 2 to 99, so it is still
        // present after 99 ticks and is removed by the 100th.
        for (int i = 1; i < 99; i++) orb.baseTick();
        assertFalse(orb.isRemoved());
        orb.baseTick();
        assertTrue(orb.isRemoved());
    }
}
