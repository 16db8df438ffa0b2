/*
 * Tests beetle behaviour in arenas at separate z rows. A dormant crasher ignores a creative player
 * and, once a survival player is one block away, is replaced by an active crasher that makes no
 * attack while it rises. A player-killed crasher drops a claw at once. A thrasher forced through
 * config into its triple hit deals its first strike on the seventh tick, and its attack entity is
 * gone by the eleventh.
 */
package com.hp.thermalshockreforged.entity.beetles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BeetlesTest {
    @AfterEach
    void defaults() {
        BeetleConfig.SPEC.unload();
    }

    @Test
    void aDormantCrasherWakesForASurvivalPlayerWithinFiveBlocksAndRisesOnCooldown() {
        try (Arena arena = new Arena(46_000, 40_000)) {
            ServerPlayer creative = arena.player(0, 0);
            creative.setGameMode(GameType.CREATIVE);
            DormantBeetleCrasherEntity dormant = arena.spawn(BeetleContent.DORMANT.get(), 3, 0);
            // Three ticks with only a creative player three blocks away must leave the dormant
            // beetle in place.
            arena.tick(3);
            assertFalse(dormant.isRemoved(), "a creative player does not wake it, only the nearest survival one does");

            // A survival player one block away is enough: within one tick the dormant entity is
            // removed and a crasher takes its place.
            ServerPlayer player = arena.player(1, 0);
            arena.tick(1);
            assertTrue(dormant.isRemoved());
            BeetleCrasherEntity crasher = arena.find(BeetleCrasherEntity.class).get(0);
            // Attacking while it rises must not create a BeetleAttackEntity.
            crasher.doHurtTarget(player);
            assertTrue(arena.find(BeetleAttackEntity.class).isEmpty(), "no attack while it rises");
        }
    }

    @Test
    void aCrasherKilledByAPlayerDropsABeetleClaw() {
        try (Arena arena = new Arena(46_000, 40_200)) {
            ServerPlayer player = arena.player(0, -6);
            // A 1000-point player attack kills it, and the claw is already among the item entities
            // with no tick in between.
            arena.spawn(BeetleContent.CRASHER.get(), 0, 0).hurt(player.damageSources().playerAttack(player), 1000f);
            assertTrue(arena.find(ItemEntity.class).stream().anyMatch(item -> item.getItem().is(MaterialContent.items().get("beetle_claw").get())));
        }
    }

    @Test
    void aThrashersTripleHitStrikesFromEndTickSeven() {
        try (Arena arena = new Arena(46_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            BeetleThrasherEntity thrasher = arena.spawn(BeetleContent.THRASHER.get(), 1, 0);
            // AI is off so only the direct doHurtTarget call starts an attack.
            thrasher.setNoAi(true);
            // A chance of 1.0 makes the triple hit certain instead of a random roll.
            BeetleConfig.SPEC.acceptConfig(Map.of(BeetleConfig.THRASHER_TRIPLE_CHANCE.getPath(), 1.0));
            thrasher.doHurtTarget(player);
            assertEquals(1, arena.find(BeetleAttackEntity.class).size());
            // Six ticks in, no damage yet; the seventh tick lands a strike worth attack damage
            // times THRASHER_STRIKE.
            arena.tick(6);
            assertEquals(20f, player.getHealth());
            arena.tick(1);
            double strike = thrasher.getAttributeValue(Attributes.ATTACK_DAMAGE) * BeetleConfig.THRASHER_STRIKE.get();
            assertEquals(20f - strike, player.getHealth(), 0.01);
            // Four more ticks, eleven in all, and the attack entity is gone.
            arena.tick(4);
            assertTrue(arena.find(BeetleAttackEntity.class).isEmpty(), "the task ends at end-tick 11");
        }
    }
}
