/*
 * Checks that an effigy's melee hit on a player does not land at once but returns later as a blow
 * of eight damage. A real server player stands two blocks from an effigy that has no AI and no
 * gravity. The hit goes through hurt, and the server is then ticked to find the exact tick the
 * damage lands.
 */
package com.hp.thermalshockreforged.entity.effigy;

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

class EffigyTest {
    private static final BlockPos BASE = new BlockPos(10200, 70, 9000);

    /**
     * Builds a server player with a random profile id, centres it on the block and adds it to the
     * level. No gravity keeps its position fixed while ticks run.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    @Test
    void effigyMeleeBecomesADelayedSweepOfEightDamage() {
        ServerLevel level = ModHost.level();
        EffigyEntity effigy = EffigyContent.EFFIGY.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        effigy.setNoAi(true);
        effigy.setNoGravity(true);
        ServerPlayer player = player(level, BASE.east(2));
        float full = player.getHealth();

        // The 3-point attack is refused outright, with hurt returning false, and health stays
        // full.
        assertFalse(attempt(player, effigy.damageSources().mobAttack(effigy), 3.0F));
        assertEquals(full, player.getHealth());
        // Still untouched after 18 ticks. On the 19th tick the 8-point blow lands, not the 3 that
        // was attempted, so 20 health becomes 12.
        tick(18);
        assertEquals(full, player.getHealth());
        tick(1);
        assertEquals(full - 8.0F, player.getHealth(), 1e-4);
        effigy.discard();
        player.discard();
    }
}
