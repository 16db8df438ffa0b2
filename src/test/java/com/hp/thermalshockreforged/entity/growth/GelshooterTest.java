/*
 * Checks that a gelshooter harms a monster in range. An effigy three blocks east, with no AI and
 * no gravity, is the target, and the server is ticked until the effigy loses health. Both are
 * discarded at the end.
 */
package com.hp.thermalshockreforged.entity.growth;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class GelshooterTest {
    private static final BlockPos BASE = new BlockPos(11700, 70, 9000);

    @Test
    void gelshooterShootsGelAtAMonsterInRangeAndHurtsIt() {
        ServerLevel level = ModHost.level();
        GelshooterEntity shooter = GrowthEntities.GELSHOOTER.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // Persistence keeps the shooter from despawning as well, since no player is near.
        shooter.setPersistenceRequired();
        shooter.setNoGravity(true);
        EffigyEntity monster = EffigyContent.EFFIGY.get().spawn(level, BASE.east(3), MobSpawnType.MOB_SUMMONED);
        monster.setNoAi(true);
        monster.setNoGravity(true);
        monster.setPersistenceRequired(); // no player near: keep it from despawning

        // Runs up to 200 ticks, stopping at the first lost health, which leaves room for aiming
        // and the gel's flight.
        for (int i = 0; i < 200 && monster.getHealth() == monster.getMaxHealth(); i++) ModHost.get().server.tickServer(() -> true);
        assertTrue(monster.getHealth() < monster.getMaxHealth());
        shooter.discard();
        monster.discard();
    }
}
