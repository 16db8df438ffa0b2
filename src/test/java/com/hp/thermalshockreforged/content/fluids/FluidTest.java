/*
 * Checks that each of the mod's two fluid buckets places a source block of its fluid and hands
 * back an empty bucket. The pour helper lays a stone floor, stands a new player on it looking
 * straight down, and uses the bucket, so the fluid lands in the block just above the floor.
 */
package com.hp.thermalshockreforged.content.fluids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class FluidTest {
    /** A player standing on a stone floor, looking down, uses the bucket; what it hands back. */
    private static ItemStack pour(ServerLevel level, BlockPos floor, Item bucket) {
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "bucket"), ClientInformation.createDefault());
        // Pitch 90 looks straight down, so the bucket aims at the stone's top face and places the
        // fluid one block above it.
        player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(bucket));
        // getObject is the stack the use hands back, which should be the empty bucket when the
        // pour works.
        return player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND).getObject();
    }

    @Test
    void eachBucketPlacesItsSourceFluidWhereUsedAndIsEmptied() {
        ServerLevel level = ModHost.level();
        BlockPos floor = new BlockPos(10900, 70, 9000);
        assertTrue(pour(level, floor, FluidContent.SPRINGELATIN_BUCKET.get()).is(Items.BUCKET));
        assertEquals(FluidContent.SPRINGELATIN.get(), level.getFluidState(floor.above()).getType());
        assertTrue(level.getFluidState(floor.above()).isSource());
        // The second pour gets its own floor 4 blocks east, away from the springelatin placed
        // first.
        assertTrue(pour(level, floor.east(4), FluidContent.BLOOD_BUCKET.get()).is(Items.BUCKET));
        assertEquals(FluidContent.BLOOD.get(), level.getFluidState(floor.east(4).above()).getType());
    }
}
