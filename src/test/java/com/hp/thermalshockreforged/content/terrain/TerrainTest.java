/*
 * Tests two terrain blocks. Bone meal used on grassy shale works only through the top face, and
 * then grows loque grass in the block above. Cobalt's light output depends on the height at which
 * it is placed.
 */
package com.hp.thermalshockreforged.content.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TerrainTest {
    @Test
    void boneMealOnTheTopOfGrassyShaleGrowsLoqueGrassAboveIt() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(10700, 70, 9000);
        level.setBlockAndUpdate(pos, TerrainContent.GRASSY_SHALE.get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "meal"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE_MEAL, 3));

        // The first use hits the north face and must not consume any bone meal.
        level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        assertEquals(3, player.getMainHandItem().getCount(), "only the top face");
        level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The top-face use spends one of the three bone meal and fills the block above with loque
        // grass.
        assertEquals(TerrainContent.LOQUE_GRASS.get(), level.getBlockState(pos.above()).getBlock());
        assertEquals(2, player.getMainHandItem().getCount());
    }

    @Test
    void cobaltGlowsMoreTheDeeperItIsPlaced() {
        ServerLevel level = ModHost.level();
        // Each pair is a y level and the light cobalt must emit there: 15 at y -40, 5 at y 0 and 0
        // at y 70.
        int[][] depths = {{-40, 15}, {0, 5}, {70, 0}};
        for (int[] depth : depths) {
            BlockPos pos = new BlockPos(10710, depth[0], 9000);
            // All three blocks share x and z, so height is the only thing that differs between
            // them.
            level.setBlockAndUpdate(pos, TerrainContent.COBALT.get().defaultBlockState());
            assertEquals(depth[1], level.getBlockState(pos).getLightEmission(), "at y=" + depth[0]);
        }
    }
}
