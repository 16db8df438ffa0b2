/*
 * Checks the ribbonblade's answer to a hit on a player: it blinks to a fixed spot in front of the
 * player, then sweeps them on a delay. It runs in the shared ModHost level at its own BASE and
 * drives the server tick by tick. Both entities are discarded afterwards so that later tests in
 * the same level start clean.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import net.minecraft.world.entity.ai.attributes.Attributes;

class RibbonbladeTest {
    /**
     * This base is kept apart from the bases of the other tests in the shared level (x 10500,
     * 10700, 11000) so their entities don't overlap.
     */
    private static final BlockPos BASE = new BlockPos(10800, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        // A fresh random UUID gives each call a separate player. Turning off gravity keeps the
        // measured position still, and addNewPlayer puts the player into the level.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        // Each pass runs one whole server tick. The supplier always reports spare time, so no tick
        // work is cut short.
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    @Test
    void ribbonbladeTeleportsInFrontOfItsTargetThenSweepsItSeventeenTicksLater() {
        ServerLevel level = ModHost.level();
        RibbonbladeGalvaniteEntity blade = RibbonbladeContent.RIBBONBLADE.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        blade.setNoAi(true);
        blade.setNoGravity(true);
        ServerPlayer player = player(level, BASE.east(6));
        // Yaw 0 faces +Z, which sets where "in front" lies. Here the player is at x 10806.5, z
        // 9000.5, so the blade is expected at x 10806.5, z 9002.5.
        player.setYRot(0.0F);
        float full = player.getHealth();

        // The attempt is cancelled, so hurt returns false, but the blade has already moved to the
        // player.
        assertFalse(attempt(player, blade.damageSources().mobAttack(blade), 7.0F));
        assertEquals(player.getX(), blade.getX(), 1e-6);
        assertEquals(player.getZ() + 2.0, blade.getZ(), 1e-6);
        // No damage lands through tick 16, and the sweep lands on tick 17 for attack damage times
        // MULTIPLIER.
        tick(16);
        assertEquals(full, player.getHealth());
        tick(1);
        double damage = blade.getAttributeValue(Attributes.ATTACK_DAMAGE) * RibbonbladeConfig.MULTIPLIER.get();
        assertEquals(full - damage, player.getHealth(), 1e-4);
        // Any horizontal velocity shows that the sweep also knocked the player back.
        assertTrue(player.getDeltaMovement().horizontalDistance() > 0.0);
        blade.discard();
        player.discard();
    }
}
