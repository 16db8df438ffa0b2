/*
 * Feeds a sentrarius bones in the shared ModHost level and checks how it rations them and what it
 * drops. One meal takes one bone and lasts 30 ticks. Bones offered during a meal are refused, and
 * when the meal ends one hide drops. Everything the test makes is discarded afterwards so that the
 * shared level stays clean.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class SentrariusTest {
    /**
     * The base sits apart from the other tests' bases in the same level.
     */
    private static final BlockPos BASE = new BlockPos(11000, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        // The random UUID, no gravity and addNewPlayer give a fixed, registered player for the
        // interactions.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        // One server tick per pass, with the supplier always reporting spare time.
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void feedingTakesOneBoneAndRefusesMoreUntilTheThirtyTickMealIsDoneThenDropsItsLoot() {
        ServerLevel level = ModHost.level();
        SentrariusEntity sentrarius = SentrariusContent.SENTRARIUS.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        sentrarius.setNoAi(true);
        sentrarius.setNoGravity(true);
        ServerPlayer player = player(level, BASE.east(2));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 5));

        // The first bone is taken, so the stack goes from 5 to 4.
        player.interactOn(sentrarius, InteractionHand.MAIN_HAND);
        assertEquals(4, player.getMainHandItem().getCount());
        // During the meal a second offer is refused, and the count stays at 4.
        player.interactOn(sentrarius, InteractionHand.MAIN_HAND);
        assertEquals(4, player.getMainHandItem().getCount());
        tick(30);
        // Item entities within 2 blocks of the base are gathered, so the drop must land nearby.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(BASE).inflate(2), e -> true);
        // The list must hold exactly one hide. A second drop or a stray item makes the comparison
        // fail.
        assertEquals(List.of(MaterialContent.items().get("silver_sentrapede_hide").get()), drops.stream().map(e -> e.getItem().getItem()).toList());
        // Removing the drops keeps them out of later searches in the shared level.
        drops.forEach(ItemEntity::discard);
        // Once the meal is over, feeding works again, and the count goes from 4 to 3.
        player.interactOn(sentrarius, InteractionHand.MAIN_HAND);
        assertEquals(3, player.getMainHandItem().getCount());
        sentrarius.discard();
        player.discard();
    }
}
