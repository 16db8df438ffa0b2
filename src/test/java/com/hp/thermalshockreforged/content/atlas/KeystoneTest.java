package com.hp.thermalshockreforged.content.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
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
    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int value : values) list.add(IntTag.valueOf(value));
        return list;
    }

    /** A one-block atlasbase template (the mod's structure file is not in the tree): magma at its origin. */
    private static void atlasBase(ServerLevel level) {
        CompoundTag tag = new CompoundTag();
        tag.put("size", ints(1, 1, 1));
        ListTag palette = new ListTag();
        CompoundTag magma = new CompoundTag();
        magma.putString("Name", "minecraft:magma_block");
        palette.add(magma);
        tag.put("palette", palette);
        ListTag blocks = new ListTag();
        CompoundTag block = new CompoundTag();
        block.put("pos", ints(0, 0, 0));
        block.putInt("state", 0);
        blocks.add(block);
        tag.put("blocks", blocks);
        level.getStructureManager().getOrCreate(AtlasContent.BASE_TEMPLATE).load(tag);
    }

    @Test
    void theKeystoneOnAnObsidianSquarePlacesTheAtlasAndTwentyTicksLaterTheBase() {
        ServerLevel level = ModHost.level();
        atlasBase(level);
        BlockPos centre = new BlockPos(11500, 70, 9000);
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) level.setBlockAndUpdate(centre.offset(x, 0, z), Blocks.OBSIDIAN.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "key"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(centre), Direction.UP, centre, false)));

        assertTrue(level.getBlockState(centre.above()).is(GeoDecorContent.block(GeoDecorKind.ATLAS)));
        assertTrue(player.getCooldowns().isOnCooldown(AtlasContent.KEYSTONE.get()));
        for (int i = 0; i < 21; i++) ModHost.get().server.tickServer(() -> true);
        assertEquals(Blocks.MAGMA_BLOCK, level.getBlockState(centre.offset(-1, 0, -1)).getBlock());
    }
}
