/*
 * Tests the infestation entities in the shared ModHost level. A seed is spawned, a player is added
 * nearby, and the seed's baseTick is called directly to decide whether it bursts into an
 * infestophage. The second test does the same with a seed that has already been hurt. The third
 * test has a player interact with a louse and checks its removal and the food gained. Each test
 * uses its own offset from BASE and discards what it spawned.
 */
package com.hp.thermalshockreforged.entity.infestation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

class InfestationTest {
    /**
     * The tests use positions offset from this base, 20 blocks apart, so they don't disturb one
     * another.
     */
    private static final BlockPos BASE = new BlockPos(9700, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // The helper sets no game mode, so each test sets the mode its check depends on.
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void hiddenSeedBurstsIntoAnInfestophageOnlyForASurvivalPlayerNearby() {
        ServerLevel level = ModHost.level();
        InfestophageSeedEntity seed = InfestationEntities.SEED.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // The player stands 3 blocks east of the seed, close enough to trigger it.
        ServerPlayer player = player(level, BASE.east(3));
        player.setGameMode(GameType.CREATIVE);
        // A creative player nearby does not make the seed burst.
        seed.baseTick();
        assertFalse(seed.isRemoved());

        // Once the same player is in survival, the next baseTick removes the seed.
        player.setGameMode(GameType.SURVIVAL);
        seed.baseTick();
        assertTrue(seed.isRemoved());
        // The search box reaches 1 block around the seed's position.
        List<InfestophageEntity> spawned = level.getEntitiesOfClass(InfestophageEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, spawned.size());
        // The new infestophage starts with an upward velocity of exactly 0.3.
        assertEquals(0.3, spawned.get(0).getDeltaMovement().y, 1e-9);
        spawned.get(0).discard();
        player.discard();
    }

    @Test
    void aKilledSeedPlaysOutItsDeathWithoutHatching() {
        ServerLevel level = ModHost.level();
        BlockPos pos = BASE.south(20);
        InfestophageSeedEntity seed = InfestationEntities.SEED.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
        // Hurting the seed for 10 damage is expected to succeed before any player is near.
        assertTrue(seed.hurt(level.damageSources().generic(), 10.0F));
        ServerPlayer player = player(level, pos.east(3));
        player.setGameMode(GameType.SURVIVAL);
        seed.baseTick();
        // The hurt seed is still present after baseTick and no infestophage appears, even with a
        // survival player 3 blocks away.
        assertFalse(seed.isRemoved());
        assertEquals(List.of(), level.getEntitiesOfClass(InfestophageEntity.class, new AABB(pos).inflate(1)));
        seed.discard();
        player.discard();
    }

    @Test
    void eatingALouseRemovesItAndFeedsThePlayer() {
        ServerLevel level = ModHost.level();
        LouseEntity louse = InfestationEntities.LOUSE.get().spawn(level, BASE.north(20), MobSpawnType.MOB_SUMMONED);
        // The player stands one block south of the louse, within reach for the interaction.
        ServerPlayer player = player(level, BASE.north(21));
        player.getFoodData().setFoodLevel(10);
        player.interactOn(louse, InteractionHand.MAIN_HAND);
        assertTrue(louse.isRemoved());
        // Worked value: eating the louse raises food from 10 to 11.
        assertEquals(11, player.getFoodData().getFoodLevel());
        player.discard();
    }
}
