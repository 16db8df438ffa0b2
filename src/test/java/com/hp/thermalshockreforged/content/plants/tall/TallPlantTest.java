/*
 * Exercises the tall plants in two ways. One test sends a pig through sprintweed and spireroot
 * thorns by calling entityInside by hand, then reads back the speed effect and the health lost.
 * The other has a player place sprintweed from an item on obsidian and on grassy shale, then
 * breaks the planted lower half and checks that the upper half goes with it.
 */
package com.hp.thermalshockreforged.content.plants.tall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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
        // A pig starts at 10 health, so 9 means the thorns dealt exactly 1 point.
        assertEquals(9, pig.getHealth());
        pig.discard();
    }

    @Test
    void aTallPlantIsPlacedWholeOnlyOnSoilAndGoesWhole() {
        ServerLevel level = ModHost.level();
        BlockPos soil = new BlockPos(9400, 70, 9010), rock = soil.east(2);
        level.setBlockAndUpdate(soil, TerrainContent.GRASSY_SHALE.get().defaultBlockState());
        level.setBlockAndUpdate(rock, Blocks.OBSIDIAN.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "gardener"), ClientInformation.createDefault());
        // Obsidian is tried first and grassy shale second; both clicks hit the top face of the
        // ground block, so a plant would fill the two blocks above it.
        for (BlockPos ground : List.of(rock, soil)) {
            player.gameMode.useItemOn(player, level, new ItemStack(TallPlantContent.SPRINTWEED.get()), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        }
        assertTrue(level.getBlockState(rock.above()).isAir(), "nothing grows on obsidian");
        // An upper half two blocks above the soil shows the item placed both halves, the lower at
        // soil+1 and the upper at soil+2.
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(soil.above(2)).getValue(DoublePlantBlock.HALF));

        // Only the lower half is broken, yet the upper half must be cleared as well.
        player.gameMode.destroyBlock(soil.above());
        assertTrue(level.getBlockState(soil.above(2)).isAir());
        // Breaking the plant can leave item entities; they are removed so they do not linger in
        // the shared level.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(soil).inflate(3), e -> true).forEach(ItemEntity::discard);
    }
}
