package com.hp.thermalshockreforged.content.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FarmingTest {
    @Test
    void aSeedInAPlanterGetsThirstyUntilWateredThreeTimesThenGrowsIntoItsCrop() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(11200, 70, 9000);
        level.setBlockAndUpdate(pos.below(), FarmingContent.PLANTER_POT.get().defaultBlockState());
        level.setBlockAndUpdate(pos, FarmingContent.seed(CropKind.SKORIO).defaultBlockState());
        FarmInventoryBlockEntity seed = (FarmInventoryBlockEntity) level.getBlockEntity(pos);

        level.getBlockState(pos).randomTick(level, pos, level.random);
        assertTrue(seed.getPersistentData().getBoolean("thirsty"));

        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "farm"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));
        for (int i = 0; i < 4; i++) {
            level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
        assertEquals(3, seed.getPersistentData().getDouble("waterings"));
        assertFalse(seed.getPersistentData().getBoolean("thirsty"));

        level.getBlockState(pos).randomTick(level, pos, level.random);
        assertEquals(FarmingContent.crop(CropKind.SKORIO), level.getBlockState(pos).getBlock());
    }
}
