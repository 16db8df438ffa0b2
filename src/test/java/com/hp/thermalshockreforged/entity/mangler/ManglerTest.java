/*
 * Tests the mangler family inside Arena regions, which the try-with-resources closes after each
 * test. A mangler's melee turns into a dash with a damaging aura, and being hurt slows it. A
 * herald refuses damage until ten mobs near it have died, then drops its key and, when hit,
 * summons manglers up to a limit. The herald test overrides ManglerCombatConfig values through
 * acceptConfig.
 */
package com.hp.thermalshockreforged.entity.mangler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ManglerTest {
    /**
     * Unloads the config spec after every test so the summon chance and cooldown set by the herald
     * test do not carry into later tests.
     */
    @AfterEach
    void defaults() {
        ManglerCombatConfig.SPEC.unload();
    }

    @Test
    void aManglersMeleeBecomesABoostWithADamagingAuraAndItsHurtStunsIt() {
        try (Arena arena = new Arena(47_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            ManglerEntity mangler = arena.spawn(ManglerContent.MANGLER.get(), 3, 0);
            // The melee call returns false; the attack becomes a boost instead. The aura amplifier
            // is the attack damage times three, rounded: for example, an attack damage of 4 gives
            // amplifier 12. The aura lasts 20 ticks, and the horizontal speed goes above 1.
            assertFalse(mangler.doHurtTarget(player));
            var aura = mangler.getEffect(AuraContent.DAMAGING_AURA);
            assertEquals(Math.round(mangler.getAttributeValue(Attributes.ATTACK_DAMAGE) * 3), aura.getAmplifier());
            assertEquals(20, aura.getDuration());
            assertTrue(mangler.getDeltaMovement().horizontalDistance() > 1, "it dashes");

            // Any hurt, even a 1-damage one, applies slowness at amplifier 1.
            mangler.hurt(player.damageSources().playerAttack(player), 1f);
            assertEquals(1, mangler.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        }
    }

    @Test
    void aHeraldIsImmuneUntilTenDeathsNearbyThenDropsItsKeyAndSummonsManglersWhenHit() {
        try (Arena arena = new Arena(47_000, 40_100)) {
            ServerPlayer player = arena.player(0, -6);
            HeraldEntity herald = arena.spawn(ManglerContent.HERALD.get(), 0, 0);
            // A player's hit returns false at first.
            assertFalse(herald.hurt(player.damageSources().playerAttack(player), 5f));
            // Ten pigs are each dealt 1000 damage near the herald, so each dies at once. The
            // herald's killCount reaches exactly 10.
            for (int i = 0; i < 10; i++) {
                arena.spawn(EntityType.PIG, 3, i % 3).hurt(player.damageSources().playerAttack(player), 1000f);
            }
            assertEquals(10, herald.killCount());
            // No key exists after 19 ticks. On tick 20 one appears whose age is Short.MIN_VALUE,
            // so it never despawns.
            arena.tick(19);
            Item key = MaterialContent.items().get("herald_key").get();
            assertFalse(arena.find(ItemEntity.class).stream().anyMatch(item -> item.getItem().is(key)));
            arena.tick(1);
            assertTrue(arena.find(ItemEntity.class).stream().anyMatch(item -> item.getItem().is(key) && item.getAge() == Short.MIN_VALUE),
                    "the shipped table's key, which never despawns");

            // A chance of 1.0 and a cooldown of 1 make every hit that lands after the cooldown
            // summon a mangler. The first hit now goes through and gives exactly one summon.
            ManglerCombatConfig.SPEC.acceptConfig(Map.of(ManglerCombatConfig.SUMMON_CHANCE.getPath(), 1.0,
                    ManglerCombatConfig.SUMMON_COOLDOWN.getPath(), 1));
            assertTrue(herald.hurt(player.damageSources().playerAttack(player), 5f));
            assertEquals(1, arena.find(SummonedManglerEntity.class).size());
            // Four more hits, each after 11 ticks, would bring the total to five. The count stays
            // at three because of the cap on living summons.
            for (int i = 0; i < 4; i++) {
                arena.tick(11);
                herald.hurt(player.damageSources().playerAttack(player), 5f);
            }
            assertEquals(3, arena.find(SummonedManglerEntity.class).size(), "at most three living summons");
        }
    }
}
