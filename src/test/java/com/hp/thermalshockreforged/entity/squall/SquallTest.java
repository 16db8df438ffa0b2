/*
 * Checks that a squall next to a player starts its gale cast, targets that player, and deals a
 * burst when the cast ends. The burst equals its attack damage times the configured gale
 * multiplier. tickUntil steps the Arena until the squall's cast value matches the wanted one or a
 * tick limit runs out.
 */
package com.hp.thermalshockreforged.entity.squall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class SquallTest {
    /**
     * Returns the number of ticks spent. A return equal to limit means the cast was never reached,
     * and the first assertion relies on that.
     */
    private static int tickUntil(Arena arena, SquallEntity squall, int cast, int limit) {
        int ticks = 0;
        while (squall.cast() != cast && ticks < limit) {
            arena.tick(1);
            ticks++;
        }
        return ticks;
    }

    @Test
    void inTheDarkASquallNearAPlayerChannelsAGaleThatBurstsOnThem() {
        try (Arena arena = new Arena(51_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100); // to live through the surges before the gale
            player.setHealth(100);
            SquallEntity squall = arena.spawn(SquallContent.SQUALL.get(), 5, 0);
            squall.getRandom().setSeed(1); // its targeting and look-arounds read its random: the same path every run
            assertTrue(tickUntil(arena, squall, SquallEntity.GALE, 120) < 120, "the gale starts within its first cooldown");
            assertEquals(player, squall.getTarget());
            float before = player.getHealth();
            // The cast returning to NONE marks the end of the gale. The burst must land by then,
            // within 40 ticks.
            tickUntil(arena, squall, SquallEntity.NONE, 40);
            double burst = squall.getAttributeValue(Attributes.ATTACK_DAMAGE) * SquallConfig.GALE_MULTIPLIER.get();
            assertEquals(before - burst, player.getHealth(), 0.01);
        }
    }
}
