/*
 * Checks the maw door as one multi-block unit. Placing the main block facing north must fill every
 * other offset from MawDoorPartBlock.offsets with maw parts. Using any part must toggle the main
 * block's BLOCKSTATE to 1. Breaking a part must clear all 15 positions, including the main one.
 */
package com.hp.thermalshockreforged.content.doors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SpecialDoorTest {
    @Test
    void aMawDoorPlacesItsPartsTogglesThroughThemAndBreaksAsOne() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(10100, 70, 9000);
        level.setBlockAndUpdate(pos, SpecialDoorsContent.block(DoorKind.MAW).defaultBlockState().setValue(SpecialDoorBlock.FACING, Direction.NORTH));
        var offsets = MawDoorPartBlock.offsets(Direction.NORTH);
        assertEquals(15, offsets.size());
        BlockPos part = null;
        for (BlockPos offset : offsets) {
            // The zero offset is the main block itself, not a part; part keeps the last position
            // visited for the use and break steps below.
            if (offset.equals(BlockPos.ZERO)) continue;
            part = pos.offset(offset);
            assertTrue(level.getBlockState(part).is(SpecialDoorsContent.mawPart()), "part at " + offset);
        }

        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "door"), ClientInformation.createDefault());
        level.getBlockState(part).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(part), Direction.UP, part, false));
        assertEquals(1, level.getBlockState(pos).getValue(SpecialDoorBlock.BLOCKSTATE));

        // A part is broken rather than the main block, so the test shows the whole door goes from
        // any piece.
        player.gameMode.destroyBlock(part);
        for (BlockPos offset : offsets) assertTrue(level.getBlockState(pos.offset(offset)).isAir(), "left at " + offset);
    }
}
