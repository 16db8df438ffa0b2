package com.hp.thermalshockreforged.entity.drops;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class IceMobDropsTest {
    private static final BlockPos BASE = new BlockPos(12200, 70, 9000);

    /** Kills twenty cryomancers in a row at pos and counts the icidrones that came out of them. */
    private static int icidronesFromTwentyCryomancers(ServerLevel level, BlockPos pos) {
        // Every cryomancer dies at the same spot, and its body is discarded so only drones stay
        // behind.
        for (int i = 0; i < 20; i++) {
            IceCreatureEntity cryomancer = IceContent.FROSTILYTE_CRYOMANCER.get().spawn(level, pos, MobSpawnType.MOB_SUMMONED);
            cryomancer.setNoAi(true);
            cryomancer.hurt(cryomancer.damageSources().generic(), 1000.0F);
            cryomancer.discard();
        }
        // Only icidrones within two blocks are counted, and they are cleared afterwards so a later
        // call starts from none.
        List<IceCreatureEntity> drones = level.getEntitiesOfClass(IceCreatureEntity.class, new AABB(pos).inflate(2),
                e -> e.getType() == IceContent.ICIDRONE.get());
        drones.forEach(drone -> drone.discard());
        return drones.size();
    }

    @Test
    void aDyingCryomancerTaggedIceMayLeaveASecondIcidrone() {
        // each leaves its own death drone; the shipped #ice tag holds the cryomancer, so some leave a second one
        assertTrue(icidronesFromTwentyCryomancers(ModHost.level(), BASE) > 20);
    }
}
