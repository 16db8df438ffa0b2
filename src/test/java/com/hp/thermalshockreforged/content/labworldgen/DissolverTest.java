/*
 * Checks the dissolver gemlock. A player uses phobotite on it, which sets its BLOCKSTATE property
 * to 1 and takes one item. Server ticks then let dissolving impervium vanish in widening spheres:
 * the block two east is gone by tick 26, while the one four east survives until tick 31.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class DissolverTest {
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void phobotiteInTheDissolverGemlockDissolvesImperviumInGrowingSpheres() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(11000, 70, 9000);
        Block impervium = MaterialContent.blocks().get("dissolving_impervium").get();
        level.setBlockAndUpdate(pos, LabWorldgenContent.DISSOLVER_GEMLOCK.get().defaultBlockState());
        level.setBlockAndUpdate(pos.east(2), impervium.defaultBlockState());
        level.setBlockAndUpdate(pos.east(4), impervium.defaultBlockState());
        // The player has a random profile and is never added to the level; it serves only to hold
        // the stack for the use call.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "lab"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("phobotite").get(), 2));

        // Calls the block state's item use directly, with a hit on the block's centre from above.
        level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // One of the two phobotite is taken and the gemlock's BLOCKSTATE moves to 1.
        assertEquals(1, level.getBlockState(pos).getValue(DissolverGemlockBlock.BLOCKSTATE));
        assertEquals(1, player.getMainHandItem().getCount());
        // After 26 ticks the sphere has reached two blocks but not four.
        tick(26);
        assertTrue(level.getBlockState(pos.east(2)).isAir());
        assertTrue(level.getBlockState(pos.east(4)).is(impervium));
        // Five more ticks, 31 in all, and the sphere reaches four blocks.
        tick(5);
        assertTrue(level.getBlockState(pos.east(4)).isAir());
    }
}
