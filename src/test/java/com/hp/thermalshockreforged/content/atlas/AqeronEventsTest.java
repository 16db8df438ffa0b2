package com.hp.thermalshockreforged.content.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.Level;
import net.minecraft.core.Direction;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AqeronEventsTest {
    /** The palace dimension, as the mod's data pack would add it to the server. */
    private static ServerLevel palace() {
        MinecraftServer server = ModHost.get().server;
        ServerLevel palace = server.getLevel(AtlasContent.PALACE);
        return palace != null ? palace : new ServerLevel(server, AtlasContent.PALACE,
                new DimensionType(true, false, false, true, 1.0D, -64, 384, 384, 0.0F),
                new PrimaryLevelData(new GameRules(), Difficulty.NORMAL, false), 0L, true);
    }

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "palace"), ClientInformation.createDefault());
        player.setPos(20, 100, 20);
        return player;
    }

    @Test
    void onlyCreativePlayersBreakBlocksInThePalace() {
        ServerLevel level = palace();
        BlockPos pos = new BlockPos(20, 99, 20);
        level.setBlockAndUpdate(pos, Blocks.NETHERRACK.defaultBlockState());
        ServerPlayer player = player(level);
        assertFalse(player.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).is(Blocks.NETHERRACK));
        player.setGameMode(GameType.CREATIVE);
        player.gameMode.destroyBlock(pos);
        assertTrue(level.getBlockState(pos).isAir());
    }

    @Test
    void aLethalHitInThePalaceSendsThePlayerBackToTheEntranceAlive() {
        ServerLevel level = palace();
        ServerPlayer player = player(level);
        level.addFreshEntity(player);
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isAlive());
        assertEquals(1, player.getHealth());
        assertEquals(new Vec3(0, 194, 0), player.position());
        player.discard();
    }

    @Test
    void theAtlasSendsAPlayerToThePalaceProtectedOnArrivalAndRemembersWhereHeLeft() {
        ServerLevel palace = palace();
        ServerLevel overworld = ModHost.level();
        BlockPos pos = new BlockPos(24000, 90, 24000);
        overworld.setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.ATLAS).defaultBlockState());
        ServerPlayer player = new ServerPlayer(overworld.getServer(), overworld, new GameProfile(UUID.randomUUID(), "atlas"), ClientInformation.createDefault());
        player.moveTo(24001.5, 90, 24000.5, 0, 0);
        overworld.addNewPlayer(player);
        overworld.getBlockState(pos).useWithoutItem(overworld, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertTrue(player.containerMenu instanceof AtlasMenu);
        assertTrue(player.containerMenu.clickMenuButton(player, 2));
        assertEquals(palace, player.serverLevel());
        assertEquals(new Vec3(0, 194, 0), player.position());
        assertEquals(180, ((AtlasArrivalState) player).arrivalProtectionTicks());
        assertEquals(Vec3.atLowerCornerOf(pos), AtlasCoordinates.get(player, Level.OVERWORLD));
        overworld.removeBlock(pos, false);
        player.discard();
    }
}
