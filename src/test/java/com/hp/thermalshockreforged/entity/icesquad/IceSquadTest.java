/*
 * Checks the ice squad content through an Arena. Using the thingamabob calls a drop pod, which
 * lands on tick 22 and by tick 48 has turned into the two bastion twins. Killing one twin enrages
 * the other. A placed strider constructor block becomes a rideable strider whose firing is limited
 * by a cooldown. The tests also check that a grunt hits for 2 and that a gunner opens with a shard
 * salvo.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.entity.Arena;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class IceSquadTest {
    @Test
    void thingamabobCallsADropPodThatDeploysTheBastionTwinsWhoEnrageWhenThePartnerFalls() {
        try (Arena arena = new Arena(20000, -20000)) {
            ServerPlayer player = arena.player(0, 0);
            ItemStack thingamabob = new ItemStack(IceSquadContent.THINGAMABOB.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, thingamabob);
            // Using the item consumes the single stack, so the stack the test keeps a reference to
            // becomes empty.
            thingamabob.getItem().use(arena.level, player, InteractionHand.MAIN_HAND);
            assertTrue(thingamabob.isEmpty());
            arena.tick(21);
            // No pod exists after 21 ticks; it appears on the 22nd.
            assertTrue(arena.find(BlizzardDropPodEntity.class).isEmpty());
            arena.tick(1);
            assertEquals(1, arena.find(BlizzardDropPodEntity.class).size());
            // By 48 ticks in total, the pod has been replaced by the two bastions.
            arena.tick(26);
            assertTrue(arena.find(BlizzardDropPodEntity.class).isEmpty());
            List<BastionEntity> bastions = arena.find(BastionEntity.class);
            assertEquals(2, bastions.size());
            // The two twins are told apart by the burner flag, which makes the gunner and burner
            // lookups independent of list order.
            BastionEntity gunner = bastions.stream().filter(b -> !b.burner()).findFirst().orElseThrow();
            BastionEntity burner = bastions.stream().filter(BastionEntity::burner).findFirst().orElseThrow();
            // Each twin's max health comes from its own config entry: index 0 for the gunner,
            // index 1 for the burner.
            assertEquals(BastionCombatConfig.HEALTH[0].get(), gunner.getMaxHealth(), 1e-3);
            assertEquals(BastionCombatConfig.HEALTH[1].get(), burner.getMaxHealth(), 1e-3);
            assertFalse(burner.enraged());
            // A kill with maximum damage removes the partner, and that alone is enough to enrage
            // the survivor.
            gunner.hurt(arena.level.damageSources().genericKill(), Float.MAX_VALUE);
            assertTrue(burner.enraged());
        }
    }

    @Test
    void placedStriderConstructorBecomesARideableStrider() {
        try (Arena arena = new Arena(20100, -20000)) {
            arena.level.setBlockAndUpdate(arena.at(0, 0), IceSquadContent.STRIDER_CONSTRUCTOR.get().defaultBlockState());
            // The placed constructor does not stay as a block; it leaves air and spawns a strider
            // entity in its place.
            assertTrue(arena.level.getBlockState(arena.at(0, 0)).isAir());
            IcidrostriderEntity strider = arena.find(IcidrostriderEntity.class).get(0);
            ServerPlayer player = arena.player(1, 0);
            assertTrue(strider.interact(player, InteractionHand.MAIN_HAND).consumesAction());
            assertEquals(strider, player.getVehicle());
            // The rider becomes the controlling passenger, so the strider follows the player's
            // steering.
            assertEquals(player, strider.getControllingPassenger());
        }
    }

    @Test
    void aRiddenStriderFiresOnePiercingShotPerTenTicks() {
        try (Arena arena = new Arena(20150, -20000)) {
            IcidrostriderEntity strider = arena.spawn(IceSquadContent.STRIDER.get(), 0, 0);
            ServerPlayer player = arena.player(1, 0);
            strider.interact(player, InteractionHand.MAIN_HAND);
            strider.requestFire(player);
            // Both requests come in the same tick, so the second one meets the cooldown and
            // produces no shot.
            strider.requestFire(player);
            List<IceSquadProjectileEntity> shots = arena.find(IceSquadProjectileEntity.class);
            assertEquals(1, shots.size(), "the second request falls inside the cooldown");
            // Each shot can pierce up to 5 targets and is credited to the rider, not to the
            // strider.
            assertEquals(5, shots.get(0).getPierceLevel());
            assertEquals(player, shots.get(0).getOwner());
        }
    }

    @Test
    void icidrogruntHitsANearbyPlayerForTwo() {
        try (Arena arena = new Arena(20200, -20000)) {
            ServerPlayer player = arena.player(2, 0);
            arena.spawn(IceSquadContent.GRUNT.get(), 0, 0);
            // The test waits up to 100 ticks for the first damage, so it does not depend on how
            // quickly the grunt closes in.
            for (int i = 0; i < 100 && player.getHealth() == player.getMaxHealth(); i++) arena.tick(1);
            assertEquals(player.getMaxHealth() - 2, player.getHealth(), 1e-3);
        }
    }

    @Test
    void lodGunnerOpensWithAShardSalvoAtItsTarget() {
        try (Arena arena = new Arena(20300, -20000)) {
            BastionEntity gunner = arena.spawn(IceSquadContent.GUNNER.get(), 0, 0);
            ServerPlayer player = arena.player(10, 0);
            gunner.setTarget(player);
            // The test waits up to 40 ticks for the gunner to leave the NONE cast, then checks
            // that the cast it picked is SALVO.
            for (int i = 0; i < 40 && gunner.cast() == BastionEntity.NONE; i++) arena.tick(1);
            assertEquals(BastionEntity.SALVO, gunner.cast());
            boolean shards = false;
            // The test polls for up to another 40 ticks until a gunner-bullet projectile shows up.
            for (int i = 0; i < 40 && !shards; i++) {
                arena.tick(1);
                shards = arena.find(IceSquadProjectileEntity.class).stream().anyMatch(p -> p.getType() == IceSquadContent.GUNNER_BULLET.get());
            }
            assertTrue(shards);
        }
    }
}
