/*
 * Checks that using the keystone item on the top face of a 3×3 obsidian square centred on one
 * block places the atlas decor block above the centre and puts the keystone on cooldown. After 21
 * server ticks, the block one step west and north of the centre, at the obsidian's height, is
 * expected to be air.
 */
package com.hp.thermalshockreforged.content.atlas;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class KeystoneTest {
    @Test
    void theKeystoneOnAnObsidianSquarePlacesTheAtlasAndTwentyTicksLaterTheBase() {
        ServerLevel level = ModHost.level();
        BlockPos centre = new BlockPos(11500, 70, 9000);
        // The nested loop covers offsets -1..1 on both X and Z, so nine obsidian blocks are placed
        // at the same height with the clicked block in the middle.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) level.setBlockAndUpdate(centre.offset(x, 0, z), Blocks.OBSIDIAN.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "key"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        // The hit targets the centre block's top face, so the item's own placement logic works out
        // every position from that block.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(centre), Direction.UP, centre, false)));

        assertTrue(level.getBlockState(centre.above()).is(GeoDecorContent.block(GeoDecorKind.ATLAS)));
        assertTrue(player.getCooldowns().isOnCooldown(AtlasContent.KEYSTONE.get()));
        // Twenty-one full server ticks are run rather than level ticks, so anything the keystone
        // scheduled twenty ticks after use has gone through at least once.
        for (int i = 0; i < 21; i++) ModHost.get().server.tickServer(() -> true);
        // the shipped atlasbase is a blank placeholder: one air block, placed at the base's corner
        assertTrue(level.getBlockState(centre.offset(-1, 0, -1)).isAir());
    }
}
