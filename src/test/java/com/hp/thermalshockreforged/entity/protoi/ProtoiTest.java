/*
 * Tests the protoi mobs in Arena regions. Most tests start a mob's special attack by posting the
 * same attack-attempt event that a melee hit would send, then check the exact tick on which
 * bullets, bombs, auras or death drops appear. The gamma test uses a real hurt instead, to check
 * that nearby gammas are called against the attacker.
 */
package com.hp.thermalshockreforged.entity.protoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import com.hp.thermalshockreforged.config.CombatConfig;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class ProtoiTest {
    /** The attack attempt the mixin posts from LivingEntity.hurt when a mob hits its victim. */
    private static boolean attackAttempt(Mob attacker, LivingEntity victim) {
        return NeoForge.EVENT_BUS.post(new AttackAttemptEvent(victim, attacker.damageSources().mobAttack(attacker), 4)).isCanceled();
    }

    @Test
    void hurtGammaCallsTheOthersAgainstItsAttacker() {
        try (Arena arena = new Arena(-20000, -21000)) {
            ProtoiGammaEntity hurt = arena.spawn(ProtoiContent.GAMMA.get(), 0, 0);
            ProtoiGammaEntity other = arena.spawn(ProtoiContent.GAMMA.get(), 2, 2);
            ServerPlayer player = arena.player(4, 0);
            arena.tick(1);
            // After the player hurts one gamma, two ticks are enough for both it and the gamma
            // standing two blocks off to target the player.
            hurt.hurt(arena.level.damageSources().playerAttack(player), 1);
            arena.tick(2);
            assertEquals(player, hurt.getTarget());
            assertEquals(player, other.getTarget());
        }
    }

    @Test
    void deltaVolleyFiresEightIceBullets() {
        try (Arena arena = new Arena(-20100, -21000)) {
            ProtoiDeltaEntity delta = arena.spawn(ProtoiContent.DELTA.get(), 0, 0);
            delta.setNoAi(true);
            ServerPlayer player = arena.player(10, 0);
            // The delta's volley is counted by UUID across 45 ticks, so bullets that are removed
            // part way through are still counted once. None exist after 19 ticks, and eight
            // distinct bullets appear in total.
            assertTrue(attackAttempt(delta, player));
            Set<UUID> bullets = new HashSet<>();
            for (int i = 0; i < 45; i++) {
                arena.tick(1);
                arena.find(IceBulletEntity.class).forEach(b -> bullets.add(b.getUUID()));
                if (i == 18) assertTrue(bullets.isEmpty());
            }
            assertEquals(8, bullets.size());
        }
    }

    @Test
    void epsilonLaunchesABombAtItsTargetThenLungesWithADamagingAura() {
        try (Arena arena = new Arena(-20200, -21000)) {
            ProtoiEpsilonEntity epsilon = arena.spawn(ProtoiContent.EPSILON.get(), 0, 0);
            epsilon.setNoAi(true);
            epsilon.getRandom().setSeed(1); // its drift pulses read its random: the same path every run
            ServerPlayer player = arena.player(8, 0);
            assertTrue(attackAttempt(epsilon, player));
            // After 20 ticks a bomb is flying toward the player on positive X and there is no aura
            // yet. Twenty ticks later the epsilon has the damaging aura at amplifier 6.
            arena.tick(20);
            MagneticBombEntity bomb = arena.find(MagneticBombEntity.class).get(0);
            assertTrue(bomb.getDeltaMovement().x > 0, "flies toward the player");
            assertFalse(epsilon.hasEffect(AuraContent.DAMAGING_AURA));
            arena.tick(20);
            assertEquals(6, epsilon.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        }
    }

    @Test
    void sunbeamTakesAimAndDropsItsXpSixtyTicksAfterDeath() {
        try (Arena arena = new Arena(-20300, -21000)) {
            ProtoiSunbeamEntity sunbeam = arena.spawn(ProtoiContent.SUNBEAM.get(), 0, 0);
            sunbeam.setNoAi(true);
            ServerPlayer player = arena.player(6, 0);
            assertTrue(attackAttempt(sunbeam, player));
            // Taking aim spawns one SunbeamAttackEntity at once. It is discarded so that only the
            // death timing is checked below.
            assertEquals(1, arena.find(SunbeamAttackEntity.class).size());
            arena.find(SunbeamAttackEntity.class).get(0).discard();
            // Float.MAX_VALUE kills the sunbeam. It is still present after 59 ticks and removed on
            // the 60th, leaving experience orbs worth exactly 100 in total.
            sunbeam.hurt(arena.level.damageSources().playerAttack(player), Float.MAX_VALUE);
            arena.tick(59);
            assertFalse(sunbeam.isRemoved());
            arena.tick(1);
            assertTrue(sunbeam.isRemoved());
            assertEquals(100, arena.find(ExperienceOrb.class).stream().mapToInt(ExperienceOrb::getValue).sum());
        }
    }

    @Test
    void sunbeamFiresOnePiercingBulletTwentyEightTicksAfterTakingAim() {
        try (Arena arena = new Arena(-20400, -21000)) {
            ProtoiSunbeamEntity sunbeam = arena.spawn(ProtoiContent.SUNBEAM.get(), 0, 0);
            sunbeam.setNoAi(true);
            ServerPlayer player = arena.player(6, 0);
            attackAttempt(sunbeam, player);
            // No bullet exists after 27 ticks. On tick 28 there is one, with pierce level 5, owned
            // by the sunbeam, and with base damage equal to its attack damage times the configured
            // sunbeam multiplier, within 1e-6.
            arena.tick(27);
            assertTrue(arena.find(SunbeamBulletEntity.class).isEmpty());
            arena.tick(1);
            SunbeamBulletEntity bullet = arena.find(SunbeamBulletEntity.class).get(0);
            assertEquals(5, bullet.getPierceLevel());
            assertEquals(sunbeam, bullet.getOwner());
            assertEquals(sunbeam.getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.SUNBEAM_MULTIPLIER.get(), bullet.getBaseDamage(), 1e-6);
        }
    }
}
