/*
 * Checks growth blocks in the shared server level. A gelshooter seed turns into an entity when
 * placed. A watered seed grows or not depending on its soil. A sparkler grows a stem, then a top
 * that moves through three stages. A hanging starfruit falls when its support goes. plantAndWater
 * drives a seed straight to its next form without waiting on chance.
 */
package com.hp.thermalshockreforged.content.growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;
import java.util.List;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class GrowthTest {
    @Test
    void placingAGelshooterSeedTurnsItIntoAGelshooter() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(9500, 70, 9000);
        level.setBlockAndUpdate(pos, GrowthContent.GELSHOOTER_SEED.get().defaultBlockState());
        // Placement alone must remove the block and leave exactly one gelshooter entity within a
        // block of it.
        assertTrue(level.getBlockState(pos).isAir());
        List<Entity> shooters = level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(1),
                e -> e.getType() == GrowthEntities.GELSHOOTER.get());
        assertEquals(1, shooters.size());
        // Discarding the shooter keeps it out of later tests that share the level.
        shooters.forEach(Entity::discard);
    }

    /**
     * Expects the player to hold a watering can already. It places the seed, uses the can three
     * times on the top face, then forces one random tick. Whether the seed grows is left to the
     * seed and its soil.
     */
    private static void plantAndWater(ServerLevel level, BlockPos pos, ServerPlayer player, String seed) {
        level.setBlockAndUpdate(pos, GrowthContent.block(seed).defaultBlockState());
        for (int i = 0; i < 3; i++) {
            level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
        level.getBlockState(pos).randomTick(level, pos, level.random);
    }

    @Test
    void aWateredGelBulbSeedGrowsOnGrassyShaleButNotOnNetherrack() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "grow"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));
        // good and bad are 3 apart, so each seed has its own soil block below.
        BlockPos good = new BlockPos(9510, 70, 9000), bad = good.east(3);
        level.setBlockAndUpdate(good.below(), TerrainContent.GRASSY_SHALE.get().defaultBlockState());
        level.setBlockAndUpdate(bad.below(), Blocks.NETHERRACK.defaultBlockState());
        plantAndWater(level, good, player, "gel_bulb_seed");
        plantAndWater(level, bad, player, "gel_bulb_seed");
        assertEquals(GrowthContent.GEL_BULB.get(), level.getBlockState(good).getBlock());
        // The grown bulb must also carry its block entity.
        assertInstanceOf(GelBulbBlockEntity.class, level.getBlockEntity(good));
        // On netherrack the same watering and tick leave the seed as a seed.
        assertEquals(GrowthContent.block("gel_bulb_seed"), level.getBlockState(bad).getBlock());
    }

    @Test
    void aWateredSparklerSeedGrowsItsStemThenATopThatGrowsThroughItsStages() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "grow"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));
        BlockPos pos = new BlockPos(9530, 70, 9000);
        level.setBlockAndUpdate(pos.below(), TerrainContent.GRASSY_SHALE.get().defaultBlockState());
        plantAndWater(level, pos, player, "sparkler_seed");
        // After planting, the seed's position holds the stem.
        assertEquals(GrowthContent.SPARKLER_STEM.get(), level.getBlockState(pos).getBlock());
        // A further random tick on the stem puts the first top stage in the block above.
        level.getBlockState(pos).randomTick(level, pos, level.random);
        assertEquals(GrowthContent.SPARKLER_TOP_1.get(), level.getBlockState(pos.above()).getBlock());
        // Each random tick on the top moves it one stage, 1 to 2 and then 2 to 3, while the stem
        // below stays a stem.
        for (Block next : List.of(GrowthContent.SPARKLER_TOP_2.get(), GrowthContent.SPARKLER_TOP_3.get())) {
            level.getBlockState(pos.above()).randomTick(level, pos.above(), level.random);
            assertEquals(next, level.getBlockState(pos.above()).getBlock());
        }
        assertEquals(GrowthContent.SPARKLER_STEM.get(), level.getBlockState(pos).getBlock());
    }

    @Test
    void hangingFruitFallsOffWhenWhatHoldsItGoes() {
        ServerLevel level = ModHost.level();
        BlockPos fruit = new BlockPos(9520, 70, 9000);
        // The netherrack goes in first as the block the fruit hangs from, then the fruit goes
        // below it.
        level.setBlockAndUpdate(fruit.above(), Blocks.NETHERRACK.defaultBlockState());
        level.setBlockAndUpdate(fruit, GrowthContent.STARFRUIT.get().defaultBlockState());
        // setBlockAndUpdate notifies neighbours, so removing the support lets the fruit react at
        // once; the fruit must be air right after.
        level.setBlockAndUpdate(fruit.above(), Blocks.AIR.defaultBlockState());
        assertTrue(level.getBlockState(fruit).isAir());
    }
}
