/*
 * Checks that two plant blocks buff whatever stands in them: a pig is spawned in the bounceweed,
 * each plant's entityInside is invoked on it by hand, and each plant must leave an amplifier-1
 * (level II) effect, jump boost from one and slow falling from the other.
 */
package com.hp.thermalshockreforged.content.plants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import org.junit.jupiter.api.Test;

class PlantTest {
    @Test
    void bounceweedAndFloatweedGiveTheirBuffAtLevelTwo() {
        ServerLevel level = ModHost.level();
        BlockPos bounce = new BlockPos(9450, 70, 9000), flt = bounce.east(2);
        level.setBlockAndUpdate(bounce, SpecialPlantContent.BOUNCEWEED.get().defaultBlockState());
        level.setBlockAndUpdate(flt, SpecialPlantContent.FLOATWEED.get().defaultBlockState());
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(bounce.getX() + 0.5, bounce.getY(), bounce.getZ() + 0.5);
        level.addFreshEntity(pig);

        // The pig is never moved to the floatweed; calling entityInside directly with the pig is
        // enough to apply the plant's effect.
        level.getBlockState(bounce).entityInside(level, bounce, pig);
        level.getBlockState(flt).entityInside(level, flt, pig);
        assertEquals(1, pig.getEffect(MobEffects.JUMP).getAmplifier());
        assertEquals(1, pig.getEffect(MobEffects.SLOW_FALLING).getAmplifier());
        pig.discard();
    }
}
