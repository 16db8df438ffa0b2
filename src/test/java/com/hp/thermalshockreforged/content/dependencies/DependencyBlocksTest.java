/*
 * Checks two dependency blocks in the shared server level. Pure muck scales down the horizontal
 * speed of a pig moving on top of it. The cobalt block's light output follows its integer
 * blockstate property. Both blocks are set back to air at the end, so the fixed positions can be
 * reused.
 */
package com.hp.thermalshockreforged.content.dependencies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import org.junit.jupiter.api.Test;

class DependencyBlocksTest {
    private static final BlockPos BASE = new BlockPos(10900, 70, 9400);

    @Test
    void pureMuckSlowsWhatWalksOnItAndCobaltGlowsByItsState() {
        ServerLevel level = ModHost.level();
        level.setBlock(BASE, DependencyBlocks.PURE_MUCK.get().defaultBlockState(), 3);
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(BASE.getX() + 0.5, BASE.getY() + 1, BASE.getZ() + 0.5);
        level.addFreshEntity(pig);
        pig.setDeltaMovement(0.1, 0, 0);
        // One self-move of 0.1 along x must leave 0.06, so the muck under the pig multiplies
        // horizontal motion by 0.6.
        pig.move(MoverType.SELF, pig.getDeltaMovement());
        assertEquals(0.06, pig.getDeltaMovement().x, 1e-6);
        pig.discard();

        BlockPos lamp = BASE.east(3);
        BlockState cobalt = DependencyBlocks.COBALT_BLOCK.get().defaultBlockState();
        // The property is found by its name "blockstate" in the state definition and cast to
        // IntegerProperty; values 0, 1 and 2 must give light 0, 5 and 15.
        IntegerProperty state = (IntegerProperty) cobalt.getBlock().getStateDefinition().getProperty("blockstate");
        level.setBlock(lamp, cobalt, 3);
        assertEquals(0, level.getLightEmission(lamp));
        level.setBlock(lamp, cobalt.setValue(state, 1), 3);
        assertEquals(5, level.getLightEmission(lamp));
        level.setBlock(lamp, cobalt.setValue(state, 2), 3);
        assertEquals(15, level.getLightEmission(lamp));
        level.setBlock(BASE, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(lamp, Blocks.AIR.defaultBlockState(), 3);
    }
}
