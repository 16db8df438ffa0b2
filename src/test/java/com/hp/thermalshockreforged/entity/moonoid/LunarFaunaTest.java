/*
 * Checks that a starrite's attack on a moonoid is refused and leaves its health unchanged, while a
 * moonoid's attack on the starrite goes through. It uses the shared ModHost level at its own BASE
 * and discards all three mobs afterwards.
 */
package com.hp.thermalshockreforged.entity.moonoid;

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
import com.hp.thermalshockreforged.entity.starrite.StarriteEntity;

class LunarFaunaTest {
    private static final BlockPos BASE = new BlockPos(10400, 70, 9000);

    /** A hit: the damage mixins post the attempt at the head of hurt, which goes on only if it stands. */
    private static boolean attempt(LivingEntity target, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }

    @Test
    void starriteNeverHurtsAMoonoidButHurtsOthers() {
        ServerLevel level = ModHost.level();
        MoonoidEntity moonoid = LunarFaunaContent.MOONOID.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // A second moonoid four blocks east acts as the attacker on the starrite.
        MoonoidEntity other = LunarFaunaContent.MOONOID.get().spawn(level, BASE.east(4), MobSpawnType.MOB_SUMMONED);
        StarriteEntity starrite = LunarFaunaContent.STARRITE.get().spawn(level, BASE.east(2), MobSpawnType.MOB_SUMMONED);
        float full = moonoid.getHealth();
        // A mob-attack source from the starrite against the first moonoid returns false, and the
        // moonoid's health stays full.
        assertFalse(attempt(moonoid, starrite.damageSources().mobAttack(starrite), 2.0F));
        assertEquals(full, moonoid.getHealth());
        // The reverse direction is not blocked: the other moonoid's 2-damage hit on the starrite
        // returns true.
        assertTrue(attempt(starrite, other.damageSources().mobAttack(other), 2.0F));
        moonoid.discard();
        other.discard();
        starrite.discard();
    }
}
