/*
 * Checks that a spore pod block spills its stored items when it is overwritten with air. The pod's
 * block entity is filled through its slot setter, and the block is replaced. The test then sums
 * the bone counts of item entities within one block of the position and discards the spilled
 * entities.
 */
package com.hp.thermalshockreforged.entity.spore.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.spore.SporeContent;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SporePodTest {
    private static final BlockPos BASE = new BlockPos(12400, 70, 9000);

    @Test
    void aBrokenSporePodSpillsWhatItHeld() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE, SporeContent.SPORE_POD.get().defaultBlockState());
        // assertInstanceOf checks that placing the pod made a SporePodBlockEntity, and returns it
        // already cast.
        SporePodBlockEntity pod = assertInstanceOf(SporePodBlockEntity.class, level.getBlockEntity(BASE));
        pod.setItem(0, new ItemStack(Items.BONE, 3));

        level.setBlockAndUpdate(BASE, Blocks.AIR.defaultBlockState());
        List<ItemEntity> spilled = level.getEntitiesOfClass(ItemEntity.class, new AABB(BASE).inflate(1));
        assertEquals(3, spilled.stream().filter(e -> e.getItem().is(Items.BONE)).mapToInt(e -> e.getItem().getCount()).sum());
        spilled.forEach(e -> e.discard());
    }
}
