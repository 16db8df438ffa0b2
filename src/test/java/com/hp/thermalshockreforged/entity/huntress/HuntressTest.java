/*
 * Checks the huntress boss and the huntress NPC through the HuntressTaskEntity objects they create
 * and the boss-bar packets sent to a nearby player. A cancelled melee attempt by the boss spawns
 * one task entity, which slams on the 44th tick and then disappears. The NPC's spawn task lasts
 * exactly eight ticks. Config values overridden inside a test are unloaded after each test.
 */
package com.hp.thermalshockreforged.entity.huntress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.List;
import java.util.Map;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HuntressTest {
    @AfterEach
    void defaults() {
        // Unloading drops the values a test pushed with acceptConfig, so the TRIPLE_CHANCE
        // override cannot leak into later tests.
        HuntressConfig.SPEC.unload();
    }

    @Test
    void theBossSlamsATargetSixBlocksAwayAtEndTick44WithAnUpwardKnockback() {
        try (Arena arena = new Arena(50_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            HuntressBossEntity boss = arena.spawn(HuntressContent.BOSS.get(), 6, 0);
            boss.setNoAi(true);
            // With a triple chance of zero, the boss always does a single slam, which keeps the
            // tick count fixed.
            HuntressConfig.SPEC.acceptConfig(Map.of(HuntressConfig.TRIPLE_CHANCE.getPath(), 0.0));
            // what PlayerInfectionStatusMixin posts at the head of Player.hurt
            assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(boss), 8f)).isCanceled());
            // The cancelled attempt schedules the slam as a single task entity, not as immediate
            // damage.
            assertEquals(1, arena.find(HuntressTaskEntity.class).size());
            // After 43 ticks nothing has landed; the 44th tick delivers the damage together with
            // an upward push.
            arena.tick(43);
            assertEquals(20f, player.getHealth());
            arena.tick(1);
            assertTrue(player.getHealth() < 20f);
            assertTrue(player.getDeltaMovement().y > 0);
            assertTrue(arena.find(HuntressTaskEntity.class).isEmpty());
        }
    }

    @Test
    void theBossBarReachesAPlayerInTrackingRangeAndIsTakenBackWhenTheBossLeaves() {
        try (Arena arena = new Arena(50_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            HuntressBossEntity boss = arena.spawn(HuntressContent.BOSS.get(), 6, 0);
            boss.setNoAi(true);
            arena.tick(1);
            // Only boss-event packets are kept, so other traffic sent to the player on the first
            // tick does not affect the count.
            List<ClientboundBossEventPacket> bars = player.connection.sentPackets().stream()
                    .filter(ClientboundBossEventPacket.class::isInstance).map(ClientboundBossEventPacket.class::cast).toList();
            assertEquals(1, bars.size());
            assertNotNull(bars.get(0).name());
            boss.discard();
            arena.tick(1);
            // Once the boss is discarded, the newest packet reuses the bar's id with no name,
            // which is how a removal shows up here as opposed to an add.
            ClientboundBossEventPacket removed = (ClientboundBossEventPacket) player.connection.sentPackets().getLast();
            assertEquals(bars.get(0).id(), removed.id());
            assertNull(removed.name());
        }
    }

    @Test
    void theHuntressNpcStartsItsInitialisationTaskWhichEndsAfterEightEndTicks() {
        try (Arena arena = new Arena(50_000, 40_100)) {
            // The player stands 6 blocks from the NPC's spawn point, close enough for the NPC to
            // start its task.
            arena.player(0, -6);
            arena.spawn(HuntressContent.NPC.get(), 0, 0);
            assertEquals(1, arena.find(HuntressTaskEntity.class).size());
            // The task entity is still present after 7 ticks and is gone on the 8th.
            arena.tick(7);
            assertEquals(1, arena.find(HuntressTaskEntity.class).size());
            arena.tick(1);
            assertTrue(arena.find(HuntressTaskEntity.class).isEmpty());
        }
    }
}
