/*
 * Checks eating a ferro cake block. The first use starts eating, adds food and gives resistance at
 * once. A second use while eating changes nothing. After 16 server ticks the cake is gone and the
 * food level has risen further. The player is on the server's player list while the test runs and
 * is removed in finally, even if an assertion fails.
 */
package com.hp.thermalshockreforged.content.food;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FerroCakeConsumptionTest {
    @Test
    void eatingAFerroCakeFeedsFourTimesOverThreeBitesThenRemovesTheCake() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(9800, 70, 9000);
        level.setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.FERRO_CAKE).defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "cake"), ClientInformation.createDefault());
        level.getServer().getPlayerList().addPlayer(player);
        try {
            // Starting at 2 keeps every gain below the cap of 20: the first bite takes it to 5,
            // and the final 14 is 12 above the start.
            player.getFoodData().setFoodLevel(2);
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            assertEquals(5, player.getFoodData().getFoodLevel());
            // Amplifier 1 is resistance level II.
            assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            assertEquals(5, player.getFoodData().getFoodLevel(), "a cake being eaten is not started again");
            // Ticks the whole server 16 times so the rest of the eating can play out before the
            // block and food level are checked.
            for (int i = 0; i < 16; i++) ModHost.get().server.tickServer(() -> true);
            assertTrue(level.getBlockState(pos).isAir());
            assertEquals(14, player.getFoodData().getFoodLevel());
        } finally {
            level.getServer().getPlayerList().removePlayer(player);
        }
    }
}
