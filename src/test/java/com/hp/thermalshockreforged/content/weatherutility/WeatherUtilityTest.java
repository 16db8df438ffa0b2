/*
 * Checks that a placed purifier turns permafrost within its reach into soapstone, leaves
 * permafrost 20 blocks away alone, and is gone after 25 server ticks.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class WeatherUtilityTest {
    @Test
    void aPlacedPurifierTurnsPermafrostWithinFifteenToSoapstoneAndIsUsedUp() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(9600, 70, 9000);
        Block permafrost = MaterialContent.blocks().get("permafrost").get();
        // One permafrost block sits directly under the purifier and one 20 blocks east, outside
        // the 15-block radius.
        level.setBlockAndUpdate(pos.below(), permafrost.defaultBlockState());
        level.setBlockAndUpdate(pos.east(20), permafrost.defaultBlockState());
        // The purifier is placed last, so both permafrost blocks already exist when it is placed.
        level.setBlockAndUpdate(pos, WeatherUtilityContent.PURIFIER.get().defaultBlockState());
        // Twenty-five full server ticks give the purifier time to convert the block and remove
        // itself.
        for (int i = 0; i < 25; i++) ModHost.get().server.tickServer(() -> true);
        assertEquals(MaterialContent.blocks().get("soapstone").get(), level.getBlockState(pos.below()).getBlock());
        assertEquals(permafrost, level.getBlockState(pos.east(20)).getBlock(), "outside the radius");
        assertTrue(level.getBlockState(pos).isAir());
    }
}
