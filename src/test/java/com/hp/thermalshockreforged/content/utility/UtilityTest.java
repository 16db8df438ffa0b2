/*
 * Tests two edible items from UtilityContent. Each test builds a fresh server player on the level
 * from ModHost, has it finish using the item, then checks the food gained and the stack handed
 * back.
 */
package com.hp.thermalshockreforged.content.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class UtilityTest {
    @Test
    void eatingAMuckPieFillsTenFoodAndUsesThePie() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "pie"), ClientInformation.createDefault());
        // Food starts at 2, so the expected 12 shows the pie's gain of ten without reaching the
        // food cap of 20.
        player.getFoodData().setFoodLevel(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UtilityContent.MUCK_PIE.get(), 2));
        // finishUsingItem is called directly, skipping the eating time. The stack it returns is
        // what remains: one of the two pies.
        ItemStack left = player.getMainHandItem().finishUsingItem(level, player);
        assertEquals(12, player.getFoodData().getFoodLevel());
        assertEquals(1, left.getCount());
    }

    @Test
    void drinkingLoqueMilkHandsBackItsBucket() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "milk"), ClientInformation.createDefault());
        player.getFoodData().setFoodLevel(2);
        // The stack is never put in the player's hand. The test checks only the food gain of five
        // (2 to 7) and that the returned stack is a bucket.
        ItemStack left = new ItemStack(UtilityContent.LOQUE_MILK.get()).finishUsingItem(level, player);
        assertEquals(7, player.getFoodData().getFoodLevel());
        assertTrue(left.is(Items.BUCKET));
    }
}
