/*
 * Checks the icebreaker block on a live server. Ice is set three and twelve blocks east of it,
 * then batches of server ticks show three things: the near ice turns to water only after about
 * twenty ticks, the far ice stays, and the icebreaker itself later becomes air.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class IcebreakerTest {
    private static void tick(int n) {
        // Runs n whole server ticks; the supplier answering true tells each tick it has time to
        // spare.
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void aPlacedIcebreakerMeltsIceWithinNineAfterTwentyTicksThenRemovesItself() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(9700, 70, 9000);
        level.setBlockAndUpdate(pos.east(3), Blocks.ICE.defaultBlockState());
        level.setBlockAndUpdate(pos.east(12), Blocks.ICE.defaultBlockState());
        level.setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.ICEBREAKER).defaultBlockState());
        // Nineteen ticks is still short of the melt, so the near ice must stand.
        tick(19);
        assertEquals(Blocks.ICE, level.getBlockState(pos.east(3)).getBlock());
        // Two more ticks make 21 in all, past the melt; twelve blocks is outside the reach, so
        // that ice stays.
        tick(2);
        assertEquals(Blocks.WATER, level.getBlockState(pos.east(3)).getBlock());
        assertEquals(Blocks.ICE, level.getBlockState(pos.east(12)).getBlock());
        // Thirty-one ticks in all, by which point the icebreaker has removed itself.
        tick(10);
        assertTrue(level.getBlockState(pos).isAir());
    }
}
