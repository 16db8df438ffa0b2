/*
 * Checks what SanctumRelease.release does to blocks around an anchor. A sanctum light three blocks
 * east becomes a red sanctum light. A variant-3 capsule three blocks south becomes air, and
 * exactly one kilolyte is spawned next to it. A second release, with the anchor shifted 0.7 on x
 * and z, checks that the kilolyte still stands in the capsule's own block. The level is shared
 * through ModHost, so spawned mobs are discarded after each check and the light is cleared at the
 * end.
 */
package com.hp.thermalshockreforged.world.sanctum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SanctumReleaseTest {
    private static final BlockPos ANCHOR = new BlockPos(9700, 90, 9900);

    /**
     * Resolves the registered block behind a MaterialContent id.
     */
    private static Block material(String id) {
        return MaterialContent.blocks().get(id).get();
    }

    @Test
    void releasingTheSanctumReddensItsLightsAndOpensItsCapsules() {
        ServerLevel level = ModHost.level();
        BlockPos light = ANCHOR.east(3);
        BlockPos capsule = ANCHOR.south(3);
        // Flag 3 updates neighbours and sends the change to clients, as a normal placement does.
        level.setBlock(light, material("sanctum_light").defaultBlockState(), 3);
        level.setBlock(capsule, GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 3), 3);
        SanctumRelease.release(level, Vec3.atLowerCornerOf(ANCHOR));
        assertTrue(level.getBlockState(light).is(material("red_sanctum_light")));
        assertTrue(level.getBlockState(capsule).isAir());
        // Searches the capsule's block box grown by one on every side, so a kilolyte in or next to
        // that block is counted.
        var kilolytes = level.getEntitiesOfClass(Mob.class, new AABB(capsule).inflate(1),
                mob -> mob.getType() == SanctumContent.KILOLYTE.get());
        assertEquals(1, kilolytes.size());
        // Discarding the mob stops it from being counted again by the second search.
        kilolytes.forEach(Mob::discard);

        // The capsule is placed again because the first release left air there.
        level.setBlock(capsule, GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 3), 3);
        // The anchor becomes 9700.7, 90, 9900.7, past the half block on x and z. The capsule still
        // sits at 9700, 90, 9903, which is the block position asserted below.
        SanctumRelease.release(level, Vec3.atLowerCornerOf(ANCHOR).add(0.7, 0, 0.7));
        kilolytes = level.getEntitiesOfClass(Mob.class, new AABB(capsule).inflate(1), mob -> mob.getType() == SanctumContent.KILOLYTE.get());
        // If no kilolyte spawned, get(0) throws before the assertion message can show.
        assertEquals(capsule, kilolytes.get(0).blockPosition(), "an anchor past the half block opens the capsule where it stood");
        kilolytes.forEach(Mob::discard);
        // The light is red after the first release and is set back to air so it doesn't stay in
        // the shared level.
        level.setBlock(light, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
    }
}
