/*
 * Checks a ruby gemlock. A non-matching item leaves it at BLOCKSTATE 0. A ruby from a stack of 2
 * is taken, leaving 1 in hand, and lights the lock to 15 with a redstone signal of 15. An
 * empty-hand use then cuts the signal and gives the ruby back, so the inventory holds 2 again.
 */
package com.hp.thermalshockreforged.content.gemlocks;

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

class GemlockTest {
    private static final BlockPos POS = new BlockPos(9000, 70, 9000);

    @Test
    void aMatchingGemLightsTheLockAndPowersRedstoneAndUsingItAgainGivesTheGemBack() {
        ServerLevel level = ModHost.level();
        GemlockBlock block = GemlocksContent.block(GemlockKind.RUBY);
        level.setBlockAndUpdate(POS, block.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "gem"), ClientInformation.createDefault());
        // One hit on the top face at the block centre is reused for every interaction.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);

        // The diamond is simply an item that is not this lock's gem.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND));
        level.getBlockState(POS).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        assertEquals(0, level.getBlockState(POS).getValue(GemlockBlock.BLOCKSTATE), "a wrong item leaves it off");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GemlockKind.RUBY.item(), 2));
        level.getBlockState(POS).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(15, level.getBlockState(POS).getLightEmission());
        // The signal is read toward north and must be full strength 15.
        assertEquals(15, level.getBlockState(POS).getSignal(level, POS, Direction.NORTH));

        // useWithoutItem takes the empty-hand path even though one ruby is still held; it takes
        // the gem back out.
        level.getBlockState(POS).useWithoutItem(level, player, hit);
        assertEquals(0, level.getBlockState(POS).getSignal(level, POS, Direction.NORTH));
        // Two counts the ruby left in hand plus the one given back.
        assertEquals(2, player.getInventory().countItem(GemlockKind.RUBY.item()));
    }
}
