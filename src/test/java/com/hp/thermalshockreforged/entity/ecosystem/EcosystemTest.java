/*
 * Drives ecosystem content in the ModHost server level. A placed chilloo egg is ticked second by
 * second until it gives way to one hatched chilloo, and a springling is checked to refuse fall
 * damage while still taking generic damage. Both tests discard the entities they make.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class EcosystemTest {
    private static final BlockPos BASE = new BlockPos(11500, 70, -9000); // apart from every other test class's region

    /**
     * Advances the whole server n ticks. The supplier always reports time left in the tick.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void chillooEggHatchesAChillooAfterItsHundredAndTwentiethSecond() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(BASE, EcosystemContent.CHILLOO_EGG.get().defaultBlockState());
        tick(20); // the tick scheduled on placement: the first second
        // Calls the block's tick directly for seconds 2 through 119, which is 118 calls, instead
        // of running 20 server ticks per second. The egg must still stand after the 119th.
        for (int second = 2; second < 120; second++) level.getBlockState(BASE).tick(level, BASE, level.random);
        assertTrue(level.getBlockState(BASE).is(EcosystemContent.CHILLOO_EGG.get()));
        // The 120th call hatches it. The block turns to air and one chilloo appears within a block
        // of BASE.
        level.getBlockState(BASE).tick(level, BASE, level.random);
        assertTrue(level.getBlockState(BASE).is(Blocks.AIR));
        List<ChillooEntity> hatched = level.getEntitiesOfClass(ChillooEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, hatched.size());
        hatched.get(0).discard();
    }

    @Test
    void springlingsTakeNoFallDamage() {
        ServerLevel level = ModHost.level();
        SpringlingEntity springling = EcosystemContent.SPRINGLING.get().spawn(level, BASE.north(20), MobSpawnType.MOB_SUMMONED);
        // hurt returns false for the refused fall damage. Health must also stay at max, so none of
        // the 6 points got through.
        assertFalse(springling.hurt(springling.damageSources().fall(), 6.0F));
        assertEquals(springling.getMaxHealth(), springling.getHealth());
        assertTrue(springling.hurt(springling.damageSources().generic(), 1.0F));
        springling.discard();
    }
}
