/*
 * Checks that placing the gardenling constructor block in the ModHost level at once leaves air and
 * one gardenling entity on the same block position. The gardenling is then discarded.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class GardenlingTest {
    private static final BlockPos BASE = new BlockPos(9200, 70, 9000);

    @Test
    void constructorIsReplacedByAGardenling() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE, GardenlingContent.CONSTRUCTOR.get().defaultBlockState());
        // No tick has run, so the swap happens during placement itself.
        assertTrue(level.getBlockState(BASE).is(Blocks.AIR));
        List<GardenlingEntity> built = level.getEntitiesOfClass(GardenlingEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, built.size());
        // The gardenling must stand exactly on BASE, not merely within the searched box.
        assertEquals(BASE, built.get(0).blockPosition());
        built.get(0).discard();
    }
}
