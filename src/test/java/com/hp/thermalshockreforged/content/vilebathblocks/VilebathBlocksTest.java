/*
 * Checks that breaking one sparkler bulb through a player's game mode also clears two more bulbs
 * in a row. The removal must pass from bulb to neighbour rather than stop at the one broken.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class VilebathBlocksTest {
    @Test
    void breakingASparklerBulbSetsOffTheBulbsNextToItInAChain() {
        ServerLevel level = ModHost.level();
        // The bulbs run west in a line. Only second touches first, so third is cleared only if the
        // chain carries on through second.
        BlockPos first = new BlockPos(10800, 70, 9000), second = first.west(), third = second.west();
        for (BlockPos pos : new BlockPos[] {first, second, third}) {
            level.setBlockAndUpdate(pos, VilebathBlocksContent.SPARKLER_BULB.get().defaultBlockState());
        }
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "bulb"), ClientInformation.createDefault());
        // destroyBlock runs the player's normal block-breaking path, so any break handling on the
        // bulb takes part.
        player.gameMode.destroyBlock(first);
        for (BlockPos pos : new BlockPos[] {first, second, third}) {
            assertTrue(level.getBlockState(pos).isAir(), "bulb left at " + pos);
        }
    }
}
