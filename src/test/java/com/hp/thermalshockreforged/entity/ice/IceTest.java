/*
 * Checks two frostilyte variants. A soldier's cancelled melee attempt becomes a two-hit combo: one
 * strike on tick 11, a parrying effect by tick 16, and a second strike on tick 22. A cryomancer's
 * hits are not cancelled, and once seeded, its death leaves exactly one icidrone.
 */
package com.hp.thermalshockreforged.entity.ice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class IceTest {
    @Test
    void aSoldiersSwingBecomesAComboStrikingAtEndTicks11And22WithAParryBetween() {
        try (Arena arena = new Arena(49_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            IceCreatureEntity soldier = arena.spawn(IceContent.FROSTILYTE_SOLDIER.get(), 1, 0);
            soldier.setNoAi(true);
            // what PlayerInfectionStatusMixin posts at the head of Player.hurt
            assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(soldier), 5f)).isCanceled());
            // The expected strike comes from the soldier's attack attribute times 1.8, not from
            // the 5 damage in the event, so changing the attribute does not break the test.
            float strike = (float) (soldier.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.8);
            arena.tick(10);
            assertEquals(20f, player.getHealth());
            arena.tick(1);
            assertEquals(20f - strike, player.getHealth(), 0.01f);
            // At 16 ticks elapsed, the soldier is in its parry window between the two strikes.
            arena.tick(5);
            assertTrue(soldier.hasEffect(StatusContent.PARRYING));
            arena.tick(5);
            // At 21 ticks, only the first strike has landed.
            assertEquals(20f - strike, player.getHealth(), 0.01f);
            arena.tick(1);
            // On tick 22 the second strike lands, so health is 20 minus twice the strike.
            assertEquals(20f - 2 * strike, player.getHealth(), 0.01f);
        }
    }

    @Test
    void aKilledCryomancerLeavesOneIcidrone() {
        try (Arena arena = new Arena(49_000, 40_100)) {
            ServerPlayer player = arena.player(0, -6);
            IceCreatureEntity cryomancer = arena.spawn(IceContent.FROSTILYTE_CRYOMANCER.get(), 0, 0);
            assertFalse(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(cryomancer), 1f)).isCanceled(),
                    "a cryomancer's own hits stay ranged hits");
            // its own death drone only: this seed's first roll (0.73) keeps IceMobDrops' 70% chance of a second one out of it
            cryomancer.getRandom().setSeed(1);
            // 10 000 damage kills the cryomancer outright, so the death-drop logic runs at once.
            cryomancer.hurt(player.damageSources().playerAttack(player), 10_000f);
            // Only icidrones are counted, since other ice creatures such as the cryomancer itself
            // are of the same class.
            assertEquals(1, arena.find(IceCreatureEntity.class).stream()
                    .filter(ice -> ice.getType() == IceContent.ICIDRONE.get()).count());
        }
    }
}
