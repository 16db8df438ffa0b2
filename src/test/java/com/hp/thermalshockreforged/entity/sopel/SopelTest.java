/*
 * Checks the high director sopel's hit: it cancels the damage and instead pushes the victim a
 * fixed distance along one horizontal axis. A second hit during the cooldown is also cancelled but
 * does not push. The test runs in the shared ModHost level at its own base and discards both
 * entities at the end.
 */
package com.hp.thermalshockreforged.entity.sopel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import net.minecraft.world.phys.Vec3;

class SopelTest {
    private static final BlockPos BASE = new BlockPos(10500, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        // The random UUID, no gravity and addNewPlayer give a registered player whose velocity
        // comes only from the push.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    @Test
    void sopelHitDisplacesTheVictimWithoutDamageThenCoolsDown() {
        ServerLevel level = ModHost.level();
        HighDirectorSopelEntity sopel = SopelEntityContent.SOPEL.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        sopel.setNoAi(true);
        sopel.setNoGravity(true);
        ServerPlayer player = player(level, BASE.east(2));
        float full = player.getHealth();

        // hurt returns false because the attempt was cancelled, and health is unchanged.
        assertFalse(attempt(player, sopel.damageSources().mobAttack(sopel), 10.0F));
        assertEquals(full, player.getHealth());
        Vec3 push = player.getDeltaMovement();
        // The push has no vertical part and a size of 0.6 along exactly one of x or z. Because the
        // product is 0, a velocity like (0.6, 0, 0) or (0, 0, -0.6) passes, while (0.3, 0, 0.3)
        // fails.
        assertEquals(0.0, push.y);
        assertEquals(0.6, Math.abs(push.x) + Math.abs(push.z), 1e-9);
        assertEquals(0.0, Math.abs(push.x * push.z));

        // Zeroing the velocity means any new push would show up.
        player.setDeltaMovement(Vec3.ZERO);
        // A second hit right away is still cancelled but pushes nothing, which shows the cooldown.
        assertFalse(attempt(player, sopel.damageSources().mobAttack(sopel), 10.0F));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        sopel.discard();
        player.discard();
    }
}
