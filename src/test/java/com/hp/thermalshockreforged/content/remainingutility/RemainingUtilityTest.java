package com.hp.thermalshockreforged.content.remainingutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemainingUtilityTest {
    private static final BlockPos POS = new BlockPos(9200, 70, 9000);

    @Test
    void theSnowMelterSnowsShaleAndMeltsItBackAfterItsCooldown() {
        ServerLevel level = ModHost.level();
        level.setBlockAndUpdate(POS, MaterialContent.blocks().get("shale").get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "hpsm"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingUtilityContent.HPSM.get()));
        UseOnContext use = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));

        player.getMainHandItem().useOn(use);
        assertEquals(TerrainContent.SNOWY_SHALE.get(), level.getBlockState(POS).getBlock());
        player.getMainHandItem().useOn(use);
        assertEquals(TerrainContent.SNOWY_SHALE.get(), level.getBlockState(POS).getBlock(), "on cooldown");
        for (int i = 0; i < 5; i++) player.getCooldowns().tick();
        player.getMainHandItem().useOn(use);
        assertEquals(MaterialContent.blocks().get("shale").get(), level.getBlockState(POS).getBlock());
    }

    @Test
    void sprintweedSodaSpeedsTheDrinkerUpAndLeavesABottle() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "soda"), ClientInformation.createDefault());
        ItemStack left = new ItemStack(RemainingUtilityContent.SPRINTWEED_SODA.get(), 2).finishUsingItem(level, player);
        assertEquals(1, left.getCount());
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(1, player.getInventory().countItem(Items.GLASS_BOTTLE));
    }

    @Test
    void theModelTrainPlacesItsTemplateAtTheFixedSpotOnceTheTemplateExists() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "train"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingUtilityContent.MODEL_TRAIN.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount(), "no template: kept");

        // a one-block stand-in for the mod's structure file, which is not in the tree
        CompoundTag tag = new CompoundTag();
        ListTag size = new ListTag();
        for (int i = 0; i < 3; i++) size.add(IntTag.valueOf(1));
        tag.put("size", size);
        ListTag palette = new ListTag();
        CompoundTag magma = new CompoundTag();
        magma.putString("Name", "minecraft:magma_block");
        palette.add(magma);
        tag.put("palette", palette);
        ListTag blocks = new ListTag();
        CompoundTag block = new CompoundTag();
        ListTag at = new ListTag();
        for (int i = 0; i < 3; i++) at.add(IntTag.valueOf(0));
        block.put("pos", at);
        block.putInt("state", 0);
        blocks.add(block);
        tag.put("blocks", blocks);
        level.getStructureManager().getOrCreate(RemainingUtilityContent.id("shalespring_trainstation")).load(tag);

        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(Blocks.MAGMA_BLOCK, level.getBlockState(new BlockPos(316, 53, 299)).getBlock());
    }
}
