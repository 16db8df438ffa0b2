/*
 * Checks that a skullscor with its AI running picks a gardenling four blocks away as its target
 * within 100 server ticks.
 */
package com.hp.thermalshockreforged.entity.pots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class SkullscorTest {
    private static final BlockPos BASE = new BlockPos(12000, 70, 9000);

    @Test
    void skullscorHuntsAGardenlingNearby() {
        ServerLevel level = ModHost.level();
        SkullscorEntity skullscor = PotContent.SKULLSCOR.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        skullscor.setNoGravity(true);
        skullscor.setPersistenceRequired(); // no player near: keep it from despawning
        // The gardenling has no AI and no gravity, so it stays put four blocks east as a fixed
        // target.
        GardenlingEntity gardenling = GardenlingContent.GARDENLING.get().spawn(level, BASE.east(4), MobSpawnType.MOB_SUMMONED);
        gardenling.setNoAi(true);
        gardenling.setNoGravity(true);
        gardenling.setPersistenceRequired();
        // Stops on the first tick the skullscor has any target, so the assertion checks that the
        // first target it chose was the gardenling.
        for (int i = 0; i < 100 && skullscor.getTarget() == null; i++) ModHost.get().server.tickServer(() -> true);
        assertEquals(gardenling, skullscor.getTarget());
        skullscor.discard();
        gardenling.discard();
    }
}
