package com.hp.thermalshockreforged.content.fluids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class FluidTest {
    @Test
    void thePlacedFluidBlocksHoldTheirSourceFluids() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(10900, 70, 9000);
        level.setBlockAndUpdate(pos, FluidContent.SPRINGELATIN_BLOCK.get().defaultBlockState());
        assertEquals(FluidContent.SPRINGELATIN.get(), level.getFluidState(pos).getType());
        assertTrue(level.getFluidState(pos).isSource());
        level.setBlockAndUpdate(pos.east(4), FluidContent.BLOOD_BLOCK.get().defaultBlockState());
        assertEquals(FluidContent.BLOOD.get(), level.getFluidState(pos.east(4)).getType());
    }
}
