/*
 * Tests three gaze creatures, each in its own Arena closed by try-with-resources. A slain
 * lanternbearer leaves a blast that hurts a nearby pig on a fixed tick. A lens turns a nearby
 * player to face it and gives them nausea, while a farther player is spared. A spirit's swing at a
 * player is cancelled and replaced by a damaging aura on the spirit.
 */
package com.hp.thermalshockreforged.entity.gaze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class GazeTest {
    @Test
    void aKilledLanternbearerLeavesABlastThatExplodesAtEndTick24() {
        try (Arena arena = new Arena(48_000, 40_000)) {
            ServerPlayer player = arena.player(0, -8);
            LanternbearerEntity bearer = arena.spawn(GazeContent.LANTERNBEARER.get(), 0, 0);
            Pig pig = arena.spawn(EntityType.PIG, 2, 0);
            pig.setNoAi(true);
            // 10,000 player damage kills it at once. The pig two blocks away, with no AI so it
            // stays put, measures the blast.
            bearer.hurt(player.damageSources().playerAttack(player), 10_000f);
            assertTrue(bearer.isDeadOrDying());
            // The pig is unhurt after 23 ticks and hurt on the 24th.
            arena.tick(23);
            assertEquals(pig.getMaxHealth(), pig.getHealth());
            arena.tick(1);
            assertTrue(pig.getHealth() < pig.getMaxHealth());
        }
    }

    @Test
    void aLensWithinEightBlocksTurnsThePlayersGazeToItAndMakesThemNauseous() {
        try (Arena arena = new Arena(48_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            // This player is 12 blocks off along z, which puts it 13 blocks from the lens at
            // (5,0), since sqrt(25 + 144) is 13. That is beyond eight blocks.
            ServerPlayer far = arena.player(0, 12);
            LensEntity lens = arena.spawn(GazeContent.LENS.get(), 5, 0);
            lens.setNoAi(true);
            arena.tick(1);
            // A dot product above 0.99 between the look vector and the unit vector towards the
            // lens means the view points within about 8 degrees of it.
            assertTrue(player.getViewVector(1f).dot(lens.position().subtract(player.position()).normalize()) > 0.99);
            assertTrue(player.hasEffect(MobEffects.CONFUSION));
            assertFalse(far.hasEffect(MobEffects.CONFUSION));
        }
    }

    @Test
    void aSpiritsSwingAtAPlayerBecomesADashWithADamagingAura() {
        try (Arena arena = new Arena(48_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            SpiritEntity spirit = arena.spawn(GazeContent.SPIRIT.get(), 3, 0);
            spirit.setNoAi(true);
            // what PlayerInfectionStatusMixin posts at the head of Player.hurt
            assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(spirit), 3f)).isCanceled());
            // The aura lasts 20 ticks, and the player keeps full health of 20, so the swing itself
            // dealt nothing.
            assertEquals(20, spirit.getEffect(AuraContent.DAMAGING_AURA).getDuration());
            assertEquals(20f, player.getHealth());
        }
    }
}
