/*
 * Checks the monolith cycle in an Arena. Non-player damage leaves a dormant monolith alone, but a
 * player's hit removes it and puts an active MonolithEntity in its place. Once no player is near,
 * the active one goes back to a single dormant monolith on the next tick.
 */
package com.hp.thermalshockreforged.entity.monolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class MonolithTest {
    @Test
    void aPlayersHitWakesADormantMonolithWhichSleepsAgainOnceNoPlayerIsNear() {
        try (Arena arena = new Arena(43_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            DormantMonolithEntity dormant = arena.spawn(MonolithContent.DORMANT.get(), 3, 0);
            // Generic damage has no player source, so the dormant form stays.
            dormant.hurt(arena.level.damageSources().generic(), 1f);
            assertFalse(dormant.isRemoved(), "only a player wakes it");
            // The player's hit returns false, yet the dormant entity is removed and the active one
            // can be found in the arena.
            assertFalse(dormant.hurt(player.damageSources().playerAttack(player), 1f));
            assertTrue(dormant.isRemoved());
            MonolithEntity active = arena.find(MonolithEntity.class).get(0);
            // Five ticks with the player still present leave the active monolith alive.
            arena.tick(5);
            assertTrue(active.isAlive());

            // Discarding the only player is enough: one tick later the active monolith is removed
            // and exactly one dormant monolith exists again.
            player.discard();
            arena.tick(1);
            assertTrue(active.isRemoved());
            assertEquals(1, arena.find(DormantMonolithEntity.class).size());
        }
    }
}
