/*
 * Exercises several fauna creatures, each test in its own Arena opened with try-with-resources so
 * it is closed afterwards. The tests cover a water creature's bite and its drowning immunity, a
 * willograde burrowing after spice feeding along with its timed muck-ball loot, a trilobite's
 * attack and its cauldron's sided item handler, a flare's fire-setting hit, a gore flayer orb's
 * lifetime, and the raw meat each fish drops. Where a hit must be judged without hurt, the attack
 * attempt event is posted on the NeoForge bus directly.
 */
package com.hp.thermalshockreforged.entity.fauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ModEntities;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class FaunaTest {
    /**
     * Sums the stack counts of every muck ball item entity in the arena. One stack of 20 and
     * twenty stacks of 1 both count as 20.
     */
    private static int muckBalls(Arena arena) {
        return arena.find(ItemEntity.class).stream().filter(item -> item.getItem().is(FaunaEntities.item("muck_ball")))
                .mapToInt(item -> item.getItem().getCount()).sum();
    }

    @Test
    void aBonerahnaInWaterBitesANearbyPlayerAndShrugsOffDrowning() {
        try (Arena arena = new Arena(52_000, 40_000)) {
            // Fills a 9 by 9 area, three blocks high from the arena floor, with water. This
            // surrounds both the player at 0 and the bonerahna at x=3. Flag 3 updates neighbours
            // and clients.
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    for (int dy = 0; dy < 3; dy++) arena.level.setBlock(arena.at(dx, dz).above(dy), Blocks.WATER.defaultBlockState(), 3);
                }
            }
            ServerPlayer player = arena.player(0, 0);
            BonerahnaEntity bonerahna = arena.spawn(FaunaEntities.BONERAHNA.get(), 3, 0);
            // Drowning damage is refused, so hurt returns false.
            assertFalse(bonerahna.hurt(bonerahna.damageSources().drown(), 2f));
            // Ticks one at a time for up to 100 ticks, stopping as soon as the player's health
            // falls from 20.
            for (int i = 0; i < 100 && player.getHealth() == 20f; i++) arena.tick(1);
            assertEquals(19f, player.getHealth(), 0.01f, "a bite of 1");
        }
    }

    @Test
    void feedingAWillogradeSpiceBuriesItUntouchableWhileItDigsUpMuckLootFromTick22To41() {
        try (Arena arena = new Arena(52_000, 40_100)) {
            ServerPlayer player = arena.player(0, 0);
            WillogradeEntity willograde = arena.spawn(FaunaEntities.WILLOGRADE.get(), 1, 0);
            ItemStack spice = new ItemStack(FaunaEntities.item("adamantine_spice"), 64);
            player.setItemInHand(InteractionHand.MAIN_HAND, spice);
            // each feeding eats one spice; half of them bury it, and a buried one refuses more
            int count;
            // Keeps feeding while each call consumes a spice. The loop ends when a call leaves the
            // count unchanged, because the willograde refused, or when only one spice was left
            // before the call.
            do {
                count = spice.getCount();
                willograde.interact(player, InteractionHand.MAIN_HAND);
            } while (spice.getCount() < count && count > 1);
            // count > 1 shows the loop stopped on a refusal rather than by running low on spice.
            assertTrue(count > 1, "one of 63 feedings buries it");
            player.moveTo(player.getX(), player.getY(), player.getZ() - 8); // out of reach of the loot

            float health = willograde.getHealth();
            // While it is buried, a 4-point player hit leaves its health unchanged.
            willograde.hurt(player.damageSources().playerAttack(player), 4f);
            assertEquals(health, willograde.getHealth());
            // There is no loot by tick 21. By tick 41, 20 muck balls are out, and ten more ticks
            // add none, so the digging ends by then.
            arena.tick(21);
            assertEquals(0, muckBalls(arena));
            arena.tick(20);
            assertEquals(20, muckBalls(arena));
            arena.tick(10);
            assertEquals(20, muckBalls(arena));
        }
    }

    @Test
    void aTrilobiteAttacksAPlayerAndItsCauldronExposesItsInventoryOnlyToASide() {
        try (Arena arena = new Arena(52_000, 40_200)) {
            ServerPlayer player = arena.player(0, 0);
            arena.spawn(FaunaEntities.TRILOBITE.get(), 2, 0);
            // Uses the same bounded wait: up to 100 ticks until the trilobite's first hit lands.
            for (int i = 0; i < 100 && player.getHealth() == 20f; i++) arena.tick(1);
            assertTrue(player.getHealth() < 20f);

            BlockPos pos = arena.at(-3, -3);
            arena.level.setBlock(pos, FaunaEntities.CAULDRON.get().defaultBlockState(), 3);
            // A query from the north side gets an item handler, while the sideless null query gets
            // none.
            assertNotNull(arena.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH));
            assertNull(arena.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null));
            // Resets the block to air so the cauldron does not stay in the level.
            arena.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void aFlaresHitSetsItsVictimOnFireForFourSeconds() {
        try (Arena arena = new Arena(52_000, 40_300)) {
            arena.player(0, -6);
            FlareEntity flare = arena.spawn(FaunaEntities.FLARE.get(), 0, 0);
            Pig pig = arena.spawn(EntityType.PIG, 1, 0);
            // what LivingEntityStatusMixin posts at the head of LivingEntity.hurt
            NeoForge.EVENT_BUS.post(new AttackAttemptEvent(pig, pig.damageSources().mobAttack(flare), 2f));
            // 80 ticks is four seconds at 20 ticks per second. The event alone sets the fire, and
            // hurt is never called.
            assertEquals(80, pig.getRemainingFireTicks());
        }
    }

    @Test
    void aGoreFlayerOrbFliesAndIsDiscardedAfter40EndTicks() {
        try (Arena arena = new Arena(52_000, 40_400)) {
            ServerPlayer player = arena.player(0, 0);
            player.setXRot(-30f); // aimed up, so it does not land first
            // shoot returns the orb already in motion.
            GoreFlayerOrbEntity orb = GoreFlayerOrbEntity.shoot(arena.level, player, 1f);
            assertTrue(orb.getDeltaMovement().length() > 0);
            // The orb still exists after 39 ticks and is removed on the 40th.
            arena.tick(39);
            assertFalse(orb.isRemoved());
            arena.tick(1);
            assertTrue(orb.isRemoved());
        }
    }

    @Test
    void fishKilledByAPlayerDropTheirRawMeat() {
        try (Arena arena = new Arena(52_000, 40_500)) {
            ServerPlayer player = arena.player(0, -6);
            // Maps each fish type to the name of its meat item. Map.of has no fixed order, so the
            // fish are checked in any order, each spawned at the same spot.
            Map<EntityType<?>, String> fish = Map.of(FaunaEntities.CHROMEFISH.get(), "raw_chromefish", FaunaEntities.TORPEDO.get(), "raw_torpedo",
                    ModEntities.CRYSTAL_KOI.get(), "raw_crystal_koi", ModEntities.PONDLER.get(), "raw_pondler");
            fish.forEach((type, meat) -> {
                // 1000 damage from a player attack kills it outright, so the player is credited
                // with the kill.
                arena.spawn(type, 0, 0).hurt(player.damageSources().playerAttack(player), 1000f);
                // Each round discards its drops afterwards, so only this fish's drops are found.
                // The meat name labels a failing assertion.
                List<ItemEntity> drops = arena.find(ItemEntity.class);
                assertEquals(List.of(FaunaEntities.item(meat)), drops.stream().map(item -> item.getItem().getItem()).toList(), meat);
                drops.forEach(ItemEntity::discard);
            });
        }
    }
}
