/*
 * Tests graver creatures in Arenas, setting their chances through the gravers config loaded from
 * plain maps. With a rare chance of 1, a spawned graver is swapped for a neon lime one. With 0 it
 * stays, and an assimilator that kills it is replaced by an assimilated graver. A razoraptor's
 * swing at a player is cancelled and lands later as a scaled strike, or, with a guard chance of 1,
 * gives the razoraptor parrying and does no damage. The config is unloaded after each test.
 */
package com.hp.thermalshockreforged.entity.gravers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GraversTest {
    /** Loads the gravers config with these values (the rest at their defaults), as reading the toml would. */
    private static void config(Map<String, Object> values) {
        GraverConfig.SPEC.acceptConfig(values);
    }

    @AfterEach
    void defaults() {
        // Unloading after each test keeps one test's chances out of the next.
        GraverConfig.SPEC.unload();
    }

    @Test
    void aGraverBecomesNeonLimeAtTheConfiguredChanceAndAnAssimilatorThatKillsOneBecomesAssimilated() {
        try (Arena arena = new Arena(44_000, 40_000)) {
            config(Map.of(GraverConfig.RARE_CHANCE.getPath(), 1.0));
            GraverEntity rare = arena.spawn(GraverContent.GRAVER.get(), 0, 0);
            // With chance 1.0 the spawned graver is removed at once, and one neon lime graver
            // takes its place.
            assertTrue(rare.isRemoved());
            assertEquals(1, arena.find(NeonLimeGraverEntity.class).size());

            config(Map.of(GraverConfig.RARE_CHANCE.getPath(), 0.0));
            GraverEntity graver = arena.spawn(GraverContent.GRAVER.get(), 3, 0);
            assertFalse(graver.isRemoved());
            AssimilatorEntity assimilator = arena.spawn(GraverContent.ASSIMILATOR.get(), 4, 0);
            // The killing blow removes the assimilator itself and leaves one assimilated graver.
            graver.hurt(assimilator.damageSources().mobAttack(assimilator), 1000f);
            assertTrue(assimilator.isRemoved());
            assertEquals(1, arena.find(AssimilatedGraverEntity.class).size());
        }
    }

    @Test
    void aRazoraptorsSwingStrikesTenEndTicksLaterOrGuardsWithParrying() {
        try (Arena arena = new Arena(44_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            RazoraptorEntity razoraptor = arena.spawn(GraverContent.RAZORAPTOR.get(), 1, 0);
            razoraptor.setNoAi(true);
            // Guard chance 0 forces the strike path.
            config(Map.of(GraverConfig.GUARD_CHANCE.getPath(), 0.0));
            // what PlayerInfectionStatusMixin posts at the head of Player.hurt
            assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(razoraptor), 1f)).isCanceled());
            // The player is untouched after 9 ticks, and the strike lands on the 10th.
            arena.tick(9);
            assertEquals(20f, player.getHealth());
            arena.tick(1);
            // Expected damage is attack damage times the configured multiplier. For example,
            // attack 4 with a multiplier of 1.5 leaves 20 - 6 = 14.
            double expected = razoraptor.getAttributeValue(Attributes.ATTACK_DAMAGE) * GraverConfig.STRIKE_MULTIPLIER.get();
            assertEquals(20f - expected, player.getHealth(), 0.01);

            // A second razoraptor on the other side tests the guard path, with guard chance raised
            // to 1.0 before its swing.
            RazoraptorEntity guard = arena.spawn(GraverContent.RAZORAPTOR.get(), -1, 0);
            guard.setNoAi(true);
            config(Map.of(GraverConfig.GUARD_CHANCE.getPath(), 1.0));
            float before = player.getHealth();
            NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(guard), 1f));
            assertTrue(guard.hasEffect(StatusContent.PARRYING));
            // Twelve ticks run past the ten-tick strike delay, and health is still what it was
            // before the swing.
            arena.tick(12);
            assertEquals(before, player.getHealth());
        }
    }
}
