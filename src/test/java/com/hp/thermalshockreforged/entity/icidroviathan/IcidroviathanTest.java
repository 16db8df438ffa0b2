/*
 * Checks the ridden speed penalty of an icidroviathan in the shared ModHost level. When it is not
 * on mantleslag, one base tick sets its movement speed to 0.4 times the base value. After
 * mantleslag is placed below, the speed stays reduced for four more ticks and returns to full on
 * the fifth. The test calls baseTick directly instead of ticking the world, so the count is exact.
 * It then undoes the block, the mount and the player, because the level outlives the test.
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

class IcidroviathanTest {
    /**
     * The remote coordinates keep this test's blocks and entities apart from other tests that use
     * the same shared level.
     */
    private static final BlockPos BASE = new BlockPos(11100, 70, 9000);

    /**
     * Creates a player with a random profile at the centre of the block, without gravity so it
     * does not fall during manual ticking, and adds it to the level.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void riddenIcidroviathanIsSlowedOffMantleslagAndRecoversFiveTicksAfterReachingIt() {
        ServerLevel level = ModHost.level();
        IcidroviathanEntity mount = IcidroviathanContent.ICIDROVIATHAN.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        mount.setNoAi(true);
        mount.setNoGravity(true);
        ServerPlayer player = player(level, BASE.east(2));
        // Interacting with an empty hand mounts the player, which is what activates the speed
        // rule.
        player.interactOn(mount, InteractionHand.MAIN_HAND);
        assertEquals(mount, player.getVehicle());

        double base = mount.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
        mount.baseTick();
        // On the first tick off mantleslag, speed is cut to 40% of base, for example 0.25 becomes
        // 0.1.
        assertEquals(base * 0.4, mount.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        level.setBlockAndUpdate(BASE.below(), NativeDecorContent.MANTLESLAG.get().defaultBlockState());
        // Four ticks on mantleslag are not enough to remove the slowdown; the fifth one restores
        // the full base value.
        for (int i = 0; i < 4; i++) mount.baseTick();
        assertEquals(base * 0.4, mount.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        mount.baseTick();
        assertEquals(base, mount.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // The block is reset and the entities discarded because ModHost.level() is shared with
        // later tests.
        level.setBlockAndUpdate(BASE.below(), Blocks.AIR.defaultBlockState());
        player.stopRiding();
        mount.discard();
        player.discard();
    }
}
