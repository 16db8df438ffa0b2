/*
 * Checks that right-clicking a civilian dialogue block opens the menu for its variant, and that
 * the menu stays valid only while the block keeps that variant. Variant 2 maps to page CIVIL_3.
 * Switching the block to variant 3 while the menu is open must make stillValid false.
 */
package com.hp.thermalshockreforged.content.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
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

class DialogueTest {
    @Test
    void aCivilianOpensTheDialogueOfItsVariantWhichStaysOpenOnlyWhileTheVariantMatches() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(11300, 70, 9000);
        level.setBlockAndUpdate(pos, GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 2));
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "talk"), ClientInformation.createDefault());
        // The player stands 1.5 blocks from the block's corner at block height and never moves, so
        // only the variant change differs between the two stillValid checks.
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.5);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));

        assertEquals(DialogueContent.type(DialoguePage.CIVIL_3), player.containerMenu.getType());
        assertTrue(player.containerMenu.stillValid(player));
        level.setBlockAndUpdate(pos, level.getBlockState(pos).setValue(DialogueBlock.VARIANT, 3));
        assertFalse(player.containerMenu.stillValid(player));
        // Closing drops the open menu, so it does not go on past the test.
        player.closeContainer();
    }
}
