/*
 * Checks the rules of the palace dimension Aqeron and the atlas block that carries players there
 * and back, on the levels loaded by the shared host. Travel goes through the atlas: using the
 * block opens an AtlasMenu and a menu button picks the destination, button 2 for the palace from
 * the overworld and button 1 to leave from the palace. The palace is placed only on the first
 * arrival, which the last test tells by whether an obsidian marker at its origin is cleared.
 */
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
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AqeronEventsTest {
    /** Aqeron, the palace dimension, as the host loads it from the shipped dimension. */
    private static ServerLevel palace() {
        return ModHost.get().server.getLevel(AtlasContent.PALACE);
    }

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "palace"), ClientInformation.createDefault());
        // Stands directly above the test block at (20, 99, 20).
        player.setPos(20, 100, 20);
        return player;
    }

    @Test
    void onlyCreativePlayersBreakBlocksInThePalace() {
        ServerLevel level = palace();
        BlockPos pos = new BlockPos(20, 99, 20);
        level.setBlockAndUpdate(pos, Blocks.NETHERRACK.defaultBlockState());
        ServerPlayer player = player(level);
        // A survival player's break fails and the block stays.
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
        // 1000 damage is far above full health, yet the player lives on with 1 health and is moved
        // to the entrance at (0, 194, 0).
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isAlive());
        assertEquals(1, player.getHealth());
        assertEquals(new Vec3(0, 194, 0), player.position());
        player.discard();
    }

    /** A new player beside the overworld atlas at `pos` uses it and picks the palace. */
    private static ServerPlayer travelToThePalace(ServerLevel overworld, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(overworld.getServer(), overworld, new GameProfile(UUID.randomUUID(), "atlas"), ClientInformation.createDefault());
        // One block east of the atlas at (24000, 90, 24000).
        player.moveTo(24001.5, 90, 24000.5, 0, 0);
        overworld.addNewPlayer(player);
        overworld.getBlockState(pos).useWithoutItem(overworld, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertTrue(player.containerMenu instanceof AtlasMenu);
        // Button 2 picks the palace; clickMenuButton returns true once the click is accepted.
        assertTrue(player.containerMenu.clickMenuButton(player, 2));
        return player;
    }

    // the shipped lavender_palace is a blank placeholder, one air block: placing it clears its origin
    @Test
    void theAtlasSendsAPlayerToThePalacePlacedOnTheFirstArrivalProtectedAndBackToWhereHeLeft() {
        ServerLevel palace = palace();
        ServerLevel overworld = ModHost.level();
        BlockPos origin = new BlockPos(-74, 178, -132);
        // Obsidian marks the palace origin; placing the palace turns this marker to air.
        palace.setBlock(origin, Blocks.OBSIDIAN.defaultBlockState(), 3);
        BlockPos pos = new BlockPos(24000, 90, 24000);
        overworld.setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.ATLAS).defaultBlockState());
        ServerPlayer player = travelToThePalace(overworld, pos);
        assertEquals(palace, player.serverLevel());
        assertTrue(palace.getBlockState(origin).isAir(), "arriving in Aqeron earns palace_get");
        assertEquals(new Vec3(0, 194, 0), player.position());
        // Arrival protection starts at 180 ticks, read through the AtlasArrivalState interface on
        // the player.
        assertEquals(180, ((AtlasArrivalState) player).arrivalProtectionTicks());
        // The recorded overworld spot is the atlas block's lower corner, not the player's own
        // position at 24001.5.
        assertEquals(Vec3.atLowerCornerOf(pos), AtlasCoordinates.get(player, Level.OVERWORLD));

        // the palace's own atlas at the entrance takes him back where he left
        BlockPos entrance = new BlockPos(1, 194, 0);
        palace.setBlockAndUpdate(entrance, GeoDecorContent.block(GeoDecorKind.ATLAS).defaultBlockState());
        palace.getBlockState(entrance).useWithoutItem(palace, player, new BlockHitResult(Vec3.atCenterOf(entrance), Direction.UP, entrance, false));
        // Button 1 on the palace's atlas goes back.
        assertTrue(player.containerMenu.clickMenuButton(player, 1));
        assertEquals(overworld, player.serverLevel());
        // He lands on the recorded lower corner, the atlas block's own position.
        assertEquals(Vec3.atLowerCornerOf(pos), player.position());
        player.discard();

        // a second player's arrival earns it too, but the palace is placed only once
        palace.setBlock(origin, Blocks.OBSIDIAN.defaultBlockState(), 3);
        ServerPlayer second = travelToThePalace(overworld, pos);
        assertEquals(palace, second.serverLevel());
        // Obsidian still there shows the palace was not placed a second time.
        assertTrue(palace.getBlockState(origin).is(Blocks.OBSIDIAN));
        // Both atlas blocks are removed so they don't stay in the shared levels.
        overworld.removeBlock(pos, false);
        palace.removeBlock(entrance, false);
        second.discard();
    }
}
