/*
 * Checks that hurting an idle sootle swaps it for an awake sootle after a short delay. The new
 * sootle keeps the idle one's facing. The test runs in the shared ModHost level at its own base,
 * steps server ticks directly and discards what it made.
 */
package com.hp.thermalshockreforged.entity.sootle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import java.util.List;
import net.minecraft.world.phys.AABB;

class SootleTest {
    /**
     * The base sits apart from the other tests' bases in the shared level.
     */
    private static final BlockPos BASE = new BlockPos(10700, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        // The random UUID, no gravity and addNewPlayer give a fixed, registered player to attack
        // with.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        // One server tick per pass, with the supplier always reporting spare time.
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void hurtingAnIdleSootleWakesItIntoASootleSevenTicksLaterFacingTheSameWay() {
        ServerLevel level = ModHost.level();
        SootleIdleEntity idle = SootleContent.SOOTLE_IDLE.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        idle.setNoAi(true);
        idle.setNoGravity(true);
        // A yaw of 90 sets a facing that the awake sootle must copy.
        idle.setYRot(90.0F);
        ServerPlayer player = player(level, BASE.east(2));
        player.attack(idle);
        // The idle sootle survives 6 ticks and is removed on the 7th.
        tick(6);
        assertFalse(idle.isRemoved());
        tick(1);
        assertTrue(idle.isRemoved());
        // The search looks within 1 block of the idle sootle's spot. Exactly one awake sootle must
        // be there, facing 90.
        List<SootleEntity> awake = level.getEntitiesOfClass(SootleEntity.class, new AABB(idle.blockPosition()).inflate(1));
        assertEquals(1, awake.size());
        assertEquals(90.0F, awake.get(0).getYRot());
        awake.get(0).discard();
        player.discard();
    }
}
