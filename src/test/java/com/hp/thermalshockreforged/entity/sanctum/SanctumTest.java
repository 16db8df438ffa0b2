/*
 * Covers the sanctum mobs and items: the pylon release, the errant, ripple, gunner and kilolyte
 * attacks, and the fire bomb. The mobs start their moves from a mob's own attack attempt, so
 * attackAttempt posts that event straight onto the bus and reports whether it was cancelled.
 * Timings are pinned by stepping the arena up to the tick before an effect and then one tick more.
 * seen() samples every tick, so it can count short-lived projectiles. Each test uses its own
 * Arena, set apart along x.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class SanctumTest {
    /** The attack attempt the mixin posts from LivingEntity.hurt when a mob hits its victim. */
    private static boolean attackAttempt(Mob attacker, LivingEntity victim) {
        // A true result means a listener cancelled the hit, which is how these mobs take it over.
        // The amount of 5 is fixed and is not what the asserted damage depends on.
        return NeoForge.EVENT_BUS.post(new AttackAttemptEvent(victim, attacker.damageSources().mobAttack(attacker), 5)).isCanceled();
    }

    /** Ticks one at a time, collecting every entity of the class seen near the arena. */
    private static <T extends Entity> Set<UUID> seen(Arena arena, Class<T> type, int ticks) {
        // Collecting UUIDs counts each entity once, even if it lives for only a few ticks or is
        // seen on many of them.
        Set<UUID> seen = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            arena.tick(1);
            arena.find(type).forEach(e -> seen.add(e.getUUID()));
        }
        return seen;
    }

    @Test
    void virustoneOnTheGuardianPylonReleasesTheSanctum() {
        try (Arena arena = new Arena(-20000, 20000)) {
            GuardianPylonEntity pylon = arena.spawn(SanctumContent.GUARDIAN_PYLON.get(), 0, 0);
            Block light = MaterialContent.blocks().get("sanctum_light").get();
            // Block flag 3 both updates neighbours and sends the change to clients.
            arena.level.setBlock(arena.at(10, 0), light.defaultBlockState(), 3);
            // Variant 3 of the capsule is what the release must clear to air.
            arena.level.setBlock(arena.at(5, 0), GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 3), 3);
            ServerPlayer player = arena.player(0, 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.VIRUSTONE.get()));
            // Using virustone on the pylon kills it at once, which starts a 120-tick countdown.
            pylon.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(pylon.isDeadOrDying());
            // At tick 119 the light is unchanged. Tick 120 turns it red, clears the capsule and
            // spawns exactly one kilolyte.
            arena.tick(119);
            assertTrue(arena.level.getBlockState(arena.at(10, 0)).is(light));
            arena.tick(1);
            assertTrue(arena.level.getBlockState(arena.at(10, 0)).is(MaterialContent.blocks().get("red_sanctum_light").get()));
            assertTrue(arena.level.getBlockState(arena.at(5, 0)).isAir());
            assertEquals(1, arena.find(KilolyteEntity.class).size());
        }
    }

    @Test
    void errantEitherStrikesAfterTwelveTicksParriesOrDodges() {
        try (Arena arena = new Arena(-20100, 20000)) {
            ErrantEntity errant = arena.spawn(SanctumContent.ERRANT.get(), 0, 0);
            errant.setNoAi(true);
            ServerPlayer player = arena.player(1, 0);
            boolean struck = false;
            // The reaction varies between a strike, a parry and a dodge, so this retries up to 40
            // times. Each try puts the errant back and stops it, because a dodge may have moved
            // it.
            for (int i = 0; i < 40 && !struck; i++) {
                errant.moveTo(arena.at(0, 0).getCenter());
                errant.setDeltaMovement(Vec3.ZERO);
                assertTrue(attackAttempt(errant, player));
                boolean parried = errant.hasEffect(StatusContent.PARRYING);
                // A strike shows as movement speed locked at 0 without the parrying effect. A lock
                // while parrying does not count.
                boolean locked = errant.getAttributeValue(Attributes.MOVEMENT_SPEED) == 0;
                struck = locked && !parried;
                // Waits 50 ticks before the next attempt.
                if (!struck) arena.tick(50);
            }
            assertTrue(struck);
            float before = player.getHealth();
            // No damage lands through tick 11. Tick 12 lands attack damage times strikeMultiplier.
            arena.tick(11);
            assertEquals(before, player.getHealth());
            arena.tick(1);
            double expected = errant.getAttributeValue(Attributes.ATTACK_DAMAGE) * SanctumConfig.ERRANT.strikeMultiplier().get();
            assertEquals(before - expected, player.getHealth(), 1e-3);
        }
    }

    @Test
    void rippleCastOpensAnErrFieldThatWithersWhoeverStandsInIt() {
        try (Arena arena = new Arena(-20200, 20000)) {
            RippleEntity ripple = arena.spawn(SanctumContent.RIPPLE.get(), 0, 0);
            ripple.setNoAi(true);
            ServerPlayer player = arena.player(3, 0);
            assertTrue(attackAttempt(ripple, player));
            // No field exists after 28 ticks, and the 29th tick opens one.
            arena.tick(28);
            assertTrue(arena.find(ErrFieldEntity.class).isEmpty());
            arena.tick(1);
            ErrFieldEntity err = arena.find(ErrFieldEntity.class).get(0);
            // The player is moved into the field, and one tick later the field applies Wither at
            // amplifier 4.
            player.moveTo(err.position());
            arena.tick(1);
            assertEquals(4, player.getEffect(MobEffects.WITHER).getAmplifier());
        }
    }

    @Test
    void weakenedRippleCastFizzles() {
        try (Arena arena = new Arena(-20300, 20000)) {
            RippleEntity ripple = arena.spawn(SanctumContent.RIPPLE.get(), 0, 0);
            ripple.setNoAi(true);
            ServerPlayer player = arena.player(3, 0);
            assertTrue(attackAttempt(ripple, player));
            // Weakness arrives after the cast starts but before tick 29. Even 30 ticks later, no
            // field appears.
            ripple.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100));
            arena.tick(30);
            assertTrue(arena.find(ErrFieldEntity.class).isEmpty());
        }
    }

    @Test
    void frostilyteGunnerFiresAVolleyOfThreeIceBullets() {
        try (Arena arena = new Arena(-20400, 20000)) {
            FrostilyteGunnerEntity gunner = arena.spawn(SanctumContent.FROSTILYTE_GUNNER.get(), 0, 0);
            gunner.setNoAi(true);
            ServerPlayer player = arena.player(10, 0);
            assertTrue(attackAttempt(gunner, player));
            // Exactly three distinct bullets appear within 30 ticks of one attempt.
            assertEquals(3, seen(arena, IceBulletEntity.class, 30).size());
        }
    }

    @Test
    void kilolyteIsUntouchableAtBirthAndItsRingAttackLaysEightZaps() {
        try (Arena arena = new Arena(-20500, 20000)) {
            KilolyteEntity kilolyte = arena.spawn(SanctumContent.KILOLYTE.get(), 0, 0);
            kilolyte.setNoAi(true);
            ServerPlayer player = arena.player(2, 0);
            // A fresh kilolyte takes no damage, so its health stays at its maximum.
            kilolyte.hurt(arena.level.damageSources().playerAttack(player), 10);
            assertEquals(kilolyte.getMaxHealth(), kilolyte.getHealth());
            // With the flag true the attack is the ring form, which lays eight zap warnings.
            assertTrue(KilolyteAttackEntity.submit(arena.level, kilolyte, player, true));
            assertEquals(8, seen(arena, ZapWarningEntity.class, 30).size());

            arena.tick(70);
            // Clearing the post-hit invulnerability window means only the kilolyte's own
            // protection could block this hit. After 70 more ticks it no longer does, so health
            // drops.
            kilolyte.invulnerableTime = 0;
            kilolyte.hurt(arena.level.damageSources().playerAttack(player), 10);
            assertTrue(kilolyte.getHealth() < kilolyte.getMaxHealth());
        }
    }

    @Test
    void kilolyteDirectStrikeHitsAVictimWithinThreeBlocks() {
        try (Arena arena = new Arena(-20600, 20000)) {
            KilolyteEntity kilolyte = arena.spawn(SanctumContent.KILOLYTE.get(), 0, 0);
            kilolyte.setNoAi(true);
            ServerPlayer player = arena.player(2, 0);
            // With the flag false the attack is the direct strike. The player stands 2 blocks
            // away, inside its 3-block reach.
            assertTrue(KilolyteAttackEntity.submit(arena.level, kilolyte, player, false));
            float before = player.getHealth();
            arena.tick(17);
            double expected = kilolyte.getAttributeValue(Attributes.ATTACK_DAMAGE) * SanctumConfig.KILOLYTE.meleeMultiplier().get();
            // Health cannot fall below zero, so the expected value is clamped at 0.
            assertEquals(Math.max(0, before - expected), player.getHealth(), 1e-3);
        }
    }

    @Test
    void fireBombBreaksSurgePylonsIntoPylonCores() {
        try (Arena arena = new Arena(-20700, 20000)) {
            ServerPlayer player = arena.player(0, 0);
            // A surge pylon is placed one block east of the player as the bomb's target.
            BlockPos pylon = player.blockPosition().east();
            arena.level.setBlock(pylon, GeoDecorContent.block(GeoDecorKind.SURGE_PYLON).defaultBlockState(), 3);
            ItemStack bombs = new ItemStack(SanctumContent.FIRE_BOMB.get(), 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, bombs);
            assertTrue(bombs.getItem().use(arena.level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
            // The first throw takes one of the two bombs. The second use fails because of the
            // cooldown, not because the stack ran out.
            assertEquals(1, bombs.getCount());
            assertFalse(bombs.getItem().use(arena.level, player, InteractionHand.MAIN_HAND).getResult().consumesAction(), "cooldown");
            // The block survives 19 ticks and is gone on tick 20.
            arena.tick(19);
            assertFalse(arena.level.getBlockState(pylon).isAir());
            arena.tick(1);
            assertTrue(arena.level.getBlockState(pylon).isAir());
            // Counts are summed over all core drops because the cores may be spread over several
            // item entities. The total must come to 1 to 3.
            int cores = arena.find(ItemEntity.class).stream().filter(i -> i.getItem().is(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)))
                    .mapToInt(i -> i.getItem().getCount()).sum();
            assertTrue(cores >= 1 && cores <= 3, "cores " + cores);
        }
    }
}
