/*
 * Tests four utility items in the shared overworld test level and in the Loqendia dimension. The
 * snow melter is used on shale twice, then once more after its cooldown. The soda is drunk from a
 * stack of two. The model train is used once with a magma block at its fixed origin. The ignition
 * detector is used in a glaciation biome, and its chat message key is read back.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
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
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemainingUtilityTest {
    /**
     * Target block for the snow melter, and the starting point of the ignition detector's biome
     * search.
     */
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
        // An immediate second use leaves the block snowy, so the first use put the item on
        // cooldown.
        player.getMainHandItem().useOn(use);
        assertEquals(TerrainContent.SNOWY_SHALE.get(), level.getBlockState(POS).getBlock(), "on cooldown");
        // Ticking the player's cooldown tracker directly five times, without running the server,
        // is enough for the next use to turn the snowy shale back into plain shale.
        for (int i = 0; i < 5; i++) player.getCooldowns().tick();
        player.getMainHandItem().useOn(use);
        assertEquals(MaterialContent.blocks().get("shale").get(), level.getBlockState(POS).getBlock());
    }

    @Test
    void sprintweedSodaSpeedsTheDrinkerUpAndLeavesABottle() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "soda"), ClientInformation.createDefault());
        // Drinking one of two sodas leaves one in the stack, and the empty bottle is expected in
        // the inventory.
        ItemStack left = new ItemStack(RemainingUtilityContent.SPRINTWEED_SODA.get(), 2).finishUsingItem(level, player);
        assertEquals(1, left.getCount());
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(1, player.getInventory().countItem(Items.GLASS_BOTTLE));
    }

    @Test
    void theModelTrainPlacesItsTemplateAtTheFixedSpotAndIsUsedUp() {
        ServerLevel level = ModHost.level();
        BlockPos origin = new BlockPos(316, 53, 299);
        // The magma block at the origin is there so that finding air afterwards shows the template
        // was placed over it.
        level.setBlockAndUpdate(origin, Blocks.MAGMA_BLOCK.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "train"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingUtilityContent.MODEL_TRAIN.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        // the shipped shalespring_trainstation is a blank placeholder: one air block at its origin
        assertTrue(level.getBlockState(origin).isAir());
    }

    @Test
    void theIgnitionDetectorTellsTheScoreOfTheLoqendiaBiomeItIsUsedIn() {
        ServerLevel loqendia = ModHost.get().server.getLevel(LoqendiaContent.DIMENSION);
        BlockPos pos = POS;
        while (!loqendia.getBiome(pos).is(RemainingUtilityContent.id("glaciation"))) pos = pos.east(64);
        ServerPlayer player = new ServerPlayer(loqendia.getServer(), loqendia, new GameProfile(UUID.randomUUID(), "ignition"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingUtilityContent.IGNITION_DETECTOR.get()));
        player.getMainHandItem().use(loqendia, player, InteractionHand.MAIN_HAND);
        // The last packet sent to the player is taken as the detector's message; its translation
        // key ends in the score, -2 for this biome.
        var message = (ClientboundSystemChatPacket) player.connection.sentPackets().getLast();
        assertEquals("message.thermal_shock_reforged.ignition_score.-2", ((MutableComponent) message.content()).getKey());
    }
}
