/*
 * Checks two hunter mobs inside a throwaway Arena that each test closes through
 * try-with-resources. The first test posts an AttackAttemptEvent for a frostilyte's melee hit and
 * confirms that the hit is cancelled. A delayed strike then lands on the eleventh tick, and only
 * if the target is still within reach. The second test tames a razorwing with cod, then uses ruby
 * razorwing armour to swap it for a new armoured entity that keeps the owner and carries only that
 * owner.
 */
package com.hp.thermalshockreforged.entity.hunters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class HuntersTest {
    @Test
    void aFrostilytesSwingBecomesAStrikeOfSixErrantDamageElevenEndTicksLater() {
        // Each test opens its Arena at a different coordinate pair, so entities from one test are
        // not found by another test's searches.
        try (Arena arena = new Arena(42_000, 40_000)) {
            ServerPlayer player = arena.player(0, 0);
            FrostilyteEntity frostilyte = arena.spawn(HuntersContent.FROSTILYTE.get(), 1, 0);
            frostilyte.setNoAi(true);
            // what PlayerInfectionStatusMixin posts at the head of Player.hurt
            assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, player.damageSources().mobAttack(frostilyte), 4f)).isCanceled());
            arena.tick(10);
            assertEquals(20f, player.getHealth());
            arena.tick(1);
            // The strike does 1.5 × 4 = 6, so full health of 20 drops to 14.
            assertEquals(14f, player.getHealth(), 0.01f, "1.5 x 4 attack damage, no armour");

            ServerPlayer dodger = arena.player(0, 3);
            FrostilyteEntity second = arena.spawn(HuntersContent.FROSTILYTE.get(), 1, 3);
            second.setNoAi(true);
            // The result is not checked here; only the delayed strike's reach rule is under test
            // in this half.
            NeoForge.EVENT_BUS.post(new AttackAttemptEvent(dodger, dodger.damageSources().mobAttack(second), 4f));
            // The dodger moves from 1 block away to 3 blocks away, beyond the 1.5 reach when the
            // strike resolves on tick 11.
            dodger.moveTo(dodger.getX() - 2, dodger.getY(), dodger.getZ());
            arena.tick(11);
            assertEquals(20f, dodger.getHealth(), "out of reach (1.5) when the strike lands");
        }
    }

    @Test
    void fishTamesARazorwingAndRubyArmourTurnsItIntoAnArmouredOneTheOwnerRides() {
        try (Arena arena = new Arena(42_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD, 64));
            RazorwingEntity razorwing = arena.spawn(HuntersContent.RAZORWING.get(), 1, 0);
            // Cod is offered again and again until taming succeeds, with a cap of 60 attempts so
            // the test cannot loop forever.
            for (int i = 0; i < 60 && !razorwing.isTame(); i++) razorwing.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(razorwing.isOwnedBy(player));

            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("ruby_razorwing_armor").get()));
            razorwing.interact(player, InteractionHand.MAIN_HAND);
            // Armour does not change the tamed entity in place: it is removed, the armour stack is
            // used up, and exactly one razorwing is left to find.
            assertTrue(razorwing.isRemoved());
            assertTrue(player.getMainHandItem().isEmpty());
            RazorwingEntity armoured = arena.find(RazorwingEntity.class).get(0);
            assertSame(HuntersContent.RUBY_ARMOURED_RAZORWING.get(), armoured.getType());
            assertEquals(player.getUUID(), armoured.getOwnerUUID());
            ServerPlayer stranger = arena.player(0, 2);
            // Interaction by a non-owner leaves the stranger without a vehicle; only the owner's
            // interaction mounts.
            armoured.interact(stranger, InteractionHand.MAIN_HAND);
            assertNull(stranger.getVehicle(), "a stranger does not ride another's razorwing");
            armoured.interact(player, InteractionHand.MAIN_HAND);
            assertSame(armoured, player.getVehicle());
        }
    }
}
