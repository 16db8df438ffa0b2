/*
 * Checks that using the glowstick item on the top face of a netherrack floor places the glowstick
 * block above it. The placed block must emit light level 15, carry a GlowstickBlockEntity, and use
 * up one of the two held items.
 */
package com.hp.thermalshockreforged.content.lights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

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
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LightsTest {
    @Test
    void aGlowstickPlacedFromItsItemGlowsWithItsBlockEntity() {
        ServerLevel level = ModHost.level();
        BlockPos floor = new BlockPos(11400, 69, 9000);
        // A solid floor block for the item to be used on.
        level.setBlockAndUpdate(floor, Blocks.NETHERRACK.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "light"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LightsContent.GLOWSTICK_ITEM.get(), 2));
        // The hit point is raised half a block from the floor's centre so it lies on the top face,
        // matching the UP direction given.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor).add(0, 0.5, 0), Direction.UP, floor, false)));

        // Placement goes into the block next to the clicked face, so straight above the floor.
        BlockPos placed = floor.above();
        assertEquals(LightsContent.GLOWSTICK.get(), level.getBlockState(placed).getBlock());
        // Fifteen is the highest light level a block can emit.
        assertEquals(15, level.getBlockState(placed).getLightEmission());
        assertInstanceOf(GlowstickBlockEntity.class, level.getBlockEntity(placed));
        // Two items were held, so one left means exactly one was spent on placing.
        assertEquals(1, player.getMainHandItem().getCount());
    }
}
