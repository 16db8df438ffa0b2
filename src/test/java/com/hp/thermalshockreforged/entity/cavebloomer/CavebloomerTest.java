/*
 * Tests the angry cavebloomer boss and its bloomlings, each in its own arena. The boss's AI is
 * off, so a skill runs only when the test calls doHurtTarget. The skill picked depends on a
 * nextInt(4) draw, which the test fixes by seeding the boss's random: 0 gives the mortar volley, 1
 * the bomb ring, 2 the slam, and 3 the leap that summons dandies. Other tests cover the boss's
 * death announcement and delayed experience, a dandy volley that bursts after 20 ticks, and a
 * budding bloomer that bursts 40 ticks after it dies.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.function.Predicate;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class CavebloomerTest {
    /** Seeds the mob's random so that its next draws are the ones wanted (the skill roll is random). */
    private static void seed(RandomSource random, Predicate<RandomSource> wanted) {
        // Tries seeds 0, 1, 2, and so on, each on a fresh RandomSource, and gives the mob's random
        // the first seed that passes. This relies on setSeed making the mob's random repeat the
        // draws of a fresh source made from that seed. A predicate that no seed satisfies would
        // loop forever.
        long seed = 0;
        while (!wanted.test(RandomSource.create(seed))) seed++;
        random.setSeed(seed);
    }

    /**
     * Spawns the boss at the arena origin with AI off, so only the test's calls drive its skills.
     */
    private static AngryCavebloomerEntity boss(Arena arena) {
        AngryCavebloomerEntity boss = arena.spawn(CavebloomerContent.ANGRY.get(), 0, 0);
        boss.setNoAi(true);
        return boss;
    }

    @Test
    void bossSlamHitsEveryoneWithinTenBlocksAndShakesThem() {
        try (Arena arena = new Arena(-20000, -20000)) {
            AngryCavebloomerEntity boss = boss(arena);
            ServerPlayer player = arena.player(4, 0);
            // Draw 2 selects the slam, and the attack returns false because the blow comes later.
            seed(boss.getRandom(), r -> r.nextInt(4) == 2);
            assertFalse(boss.doHurtTarget(player));
            float before = player.getHealth();
            // No damage through 46 ticks; the 47th tick hits the player standing four blocks away,
            // within the ten-block reach.
            arena.tick(46);
            assertEquals(before, player.getHealth());
            arena.tick(1);
            // Damage is attack damage times SLAM_DIRECT, clamped at 0 since the slam may kill: for
            // example, 30 damage against 20 health leaves 0.
            double slam = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * CavebloomerConfig.SLAM_DIRECT.get();
            assertEquals(Math.max(0, before - slam), player.getHealth(), 1e-3);
            // The tremors check is skipped when the hit was lethal.
            assertTrue(player.hasEffect(StatusContent.TREMORS) || player.isDeadOrDying());
        }
    }

    /** The boss's bombs of that type in flight: each must be its own and pierce five. */
    private static long bombs(Arena arena, AngryCavebloomerEntity boss, net.minecraft.world.entity.EntityType<?> type) {
        var found = arena.find(CavebloomerBombEntity.class).stream().filter(b -> b.getType() == type).toList();
        assertTrue(found.stream().allMatch(b -> b.getOwner() == boss && b.getPierceLevel() == 5));
        return found.size();
    }

    @Test
    void bossMortarFiresEveryOtherTickAndItsRingIsEightBombsTwentyTicksIn() {
        try (Arena arena = new Arena(-20200, -20000)) {
            AngryCavebloomerEntity boss = boss(arena);
            ServerPlayer player = arena.player(4, 0);
            // Draw 0 gives the volley: one bomb right away and a second after two ticks.
            seed(boss.getRandom(), r -> r.nextInt(4) == 0);
            boss.doHurtTarget(player);
            assertEquals(1, bombs(arena, boss, CavebloomerContent.MORTAR_BOMB.get()));
            arena.tick(2);
            assertEquals(2, bombs(arena, boss, CavebloomerContent.MORTAR_BOMB.get()));
        }
        try (Arena arena = new Arena(-20300, -20000)) {
            AngryCavebloomerEntity boss = boss(arena);
            ServerPlayer player = arena.player(4, 0);
            // Draw 1 gives the ring: no bombs for 19 ticks, then eight at once on the 20th, all
            // mortar bombs since the boss is at full health.
            seed(boss.getRandom(), r -> r.nextInt(4) == 1);
            boss.doHurtTarget(player);
            arena.tick(19);
            assertEquals(0, bombs(arena, boss, CavebloomerContent.MORTAR_BOMB.get()));
            arena.tick(1);
            assertEquals(8, bombs(arena, boss, CavebloomerContent.MORTAR_BOMB.get()));
            assertEquals(0, bombs(arena, boss, CavebloomerContent.POISON_BOMB.get()), "a poison ring only below half health");
        }
    }

    @Test
    void woundedBossLeapsAndSummonsAtMostFiveDandyBloomers() {
        try (Arena arena = new Arena(-20100, -20000)) {
            AngryCavebloomerEntity boss = boss(arena);
            ServerPlayer player = arena.player(4, 0);
            // Brought to 30 percent health, which the leap-and-summon skill needs.
            boss.setHealth(boss.getMaxHealth() * 0.3F);
            seed(boss.getRandom(), r -> r.nextInt(4) == 3);
            boss.doHurtTarget(player);
            // After 14 ticks the summoned dandies must number between one and five.
            arena.tick(14);
            long dandies = arena.find(BloomlingEntity.class).stream().filter(BloomlingEntity::dandy).count();
            assertTrue(dandies >= 1 && dandies <= 5, "dandies " + dandies);
        }
    }

    @Test
    void bossDeathIsAnnouncedAndItsXpDropsAfterSixtyTicks() {
        try (Arena arena = new Arena(-20200, -20000)) {
            AngryCavebloomerEntity boss = boss(arena);
            ServerPlayer player = arena.player(4, 0);
            // Float.MAX_VALUE kills in one hit, and the defeat message is already among the
            // packets recorded on the player's connection.
            boss.hurt(arena.level.damageSources().playerAttack(player), Float.MAX_VALUE);
            assertTrue(player.connection.sentPackets().contains(new ClientboundSystemChatPacket(
                    Component.translatable("message.thermal_shock_reforged.cavebloomer.defeated"), false)));
            // The body stays for 59 ticks; on the 60th it is removed and orbs worth 1000
            // experience in total appear.
            arena.tick(59);
            assertFalse(boss.isRemoved());
            arena.tick(1);
            assertTrue(boss.isRemoved());
            assertEquals(1000, arena.find(ExperienceOrb.class).stream().mapToInt(ExperienceOrb::getValue).sum());
        }
    }

    @Test
    void dandyVolleyBurstsTwentyTicksLaterHurtingAndSlowingNearbyPlayers() {
        try (Arena arena = new Arena(-20300, -20000)) {
            BloomlingEntity dandy = arena.spawn(CavebloomerContent.DANDY.get(), 0, 0);
            dandy.setNoAi(true);
            ServerPlayer player = arena.player(2, 0);
            // Starts a volley at the player two blocks away; after one tick a single burst entity
            // exists.
            dandy.beginVolley(player);
            arena.tick(1);
            assertEquals(1, arena.find(BloomlingBurstEntity.class).size());
            float before = player.getHealth();
            // These 19 ticks bring the total to 20: the burst has hit for exactly the dandy's
            // attack damage, left Slowness with amplifier 1 and removed itself.
            arena.tick(19);
            assertEquals(before - dandy.getAttributeValue(Attributes.ATTACK_DAMAGE), player.getHealth(), 1e-3);
            assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
            assertTrue(arena.find(BloomlingBurstEntity.class).isEmpty());
        }
    }

    @Test
    void buddingBloomerKilledByAPlayerBurstsFortyTicksLater() {
        try (Arena arena = new Arena(-20400, -20000)) {
            BloomlingEntity budding = arena.spawn(CavebloomerContent.BUDDING.get(), 0, 0);
            budding.setNoAi(true);
            ServerPlayer player = arena.player(2, 0);
            // A player's Float.MAX_VALUE hit kills it and starts a 40-tick delay.
            budding.hurt(arena.level.damageSources().playerAttack(player), Float.MAX_VALUE);
            float before = player.getHealth();
            arena.tick(39);
            assertEquals(before, player.getHealth());
            arena.tick(1);
            // The burst hits for five thirds of attack damage, clamped at 0: an attack damage of 3
            // would take 5 health.
            assertEquals(Math.max(0, before - budding.getAttributeValue(Attributes.ATTACK_DAMAGE) * 5 / 3), player.getHealth(), 1e-3);
        }
    }
}
