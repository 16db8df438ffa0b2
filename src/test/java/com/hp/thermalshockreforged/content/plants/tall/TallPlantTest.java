package com.hp.thermalshockreforged.content.plants.tall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import org.junit.jupiter.api.Test;

class TallPlantTest {
    @Test
    void sprintweedSpeedsUpAndThornsHurtWhatWalksInside() {
        ServerLevel level = ModHost.level();
        BlockPos weed = new BlockPos(9400, 70, 9000), thorns = weed.east(2);
        level.setBlockAndUpdate(weed, TallPlantContent.SPRINTWEED.get().defaultBlockState());
        level.setBlockAndUpdate(thorns, TallPlantContent.SPIREROOT_THORNS.get().defaultBlockState());
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(weed.getX() + 0.5, weed.getY(), weed.getZ() + 0.5);
        level.addFreshEntity(pig);

        level.getBlockState(weed).entityInside(level, weed, pig);
        assertEquals(1, pig.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        level.getBlockState(thorns).entityInside(level, thorns, pig);
        assertEquals(9, pig.getHealth());
        pig.discard();
    }
}
