/*
 * Checks that swinging the blinding lantern spawns one flash ring entity around the player and
 * that the ring removes itself after exactly twenty server ticks. The player is a gravity-free
 * server player added to the ModHost level. The swing is made by calling the item's onEntitySwing
 * hook directly.
 */
package com.hp.thermalshockreforged.entity.flashring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class FlashRingTest {
    private static final BlockPos BASE = new BlockPos(12300, 70, 9000);

    /**
     * Runs n full server ticks. The supplier always reports time left.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void swingingABlindingLanternShowsAFlashRingThatLastsTwentyTicks() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(BASE.getX() + 0.5, BASE.getY(), BASE.getZ() + 0.5);
        player.setNoGravity(true);
        level.addNewPlayer(player);
        ItemStack lantern = new ItemStack(WeaponContent.BLINDING_LANTERN.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, lantern);

        // No tick runs before the lookup below, so the ring must exist as soon as this call
        // returns.
        lantern.getItem().onEntitySwing(lantern, player, InteractionHand.MAIN_HAND);
        // Searches only within one block of BASE, where the player stands.
        List<BlindingLanternFlashRingEntity> rings = level.getEntitiesOfClass(BlindingLanternFlashRingEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, rings.size());
        // The ring still exists after 19 ticks and is removed on the 20th.
        tick(19);
        assertFalse(rings.get(0).isRemoved());
        tick(1);
        assertTrue(rings.get(0).isRemoved());
        player.discard();
    }
}
