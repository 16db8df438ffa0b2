package com.hp.thermalshockreforged.content.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ToolsTest {
    private static final BlockPos POS = new BlockPos(9100, 70, 9000);

    @Test
    void theCobaltAxeStripsAModLogKeepingItsAxis() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(POS, MaterialContent.blocks().get("ochre_log").get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "axe"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("cobalt_axe").get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false)));
        assertEquals(MaterialContent.blocks().get("stripped_ochre_log").get(), level.getBlockState(POS).getBlock());
        assertEquals(Direction.Axis.X, level.getBlockState(POS).getValue(RotatedPillarBlock.AXIS));
    }

    @Test
    void theGhostglassPickClimbsWallsButNotFloors() {
        ServerLevel level = ModHost.level();
        BlockPos wall = POS.east(5);
        level.setBlockAndUpdate(wall, MaterialContent.blocks().get("shale").get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "pick"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("ghostglass_pick").get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), Direction.UP, wall, false)));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), Direction.WEST, wall, false)));
        assertEquals(0.4, player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void swingingTheGhostglassSwordFiresABulletThenCoolsDown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "sword"), ClientInformation.createDefault());
        player.setPos(POS.getX() + 0.5, POS.getY() + 20, POS.getZ() + 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("ghostglass_sword").get()));
        AABB around = new AABB(player.blockPosition()).inflate(3);
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
        var bullets = level.getEntitiesOfClass(GhostglassSwordBulletEntity.class, around, e -> true);
        assertEquals(1, bullets.size(), "the second swing is on cooldown");
        assertEquals(1.5, bullets.get(0).getBaseDamage());
        bullets.forEach(GhostglassSwordBulletEntity::discard);
    }
}
