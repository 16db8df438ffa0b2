/*
 * Sends the propulsion boots' launch payload through PacketDistributor with this player set as
 * NetworkRegistry's local player, so sendToServer acts on this player. It checks in order: no
 * launch while not sprinting, a launch while sprinting, a refusal during the cooldown, then a
 * launch again after 135 server ticks. The local player is reset in finally so later tests don't
 * send as this one.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class FabricatedArmorTest {
    @Test
    void theLaunchPayloadDashesASprintingWearerThenWaitsOutTheCooldown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "boots"), ClientInformation.createDefault());
        player.setPos(10440, 70, 9000);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
        // Turning the player gives a horizontal look direction, so the x push can be checked.
        player.setYRot(90);
        NetworkRegistry.setLocalPlayer(() -> player);
        try {
            PacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            assertEquals(Vec3.ZERO, player.getDeltaMovement(), "not sprinting");

            player.setSprinting(true);
            PacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            Vec3 look = player.getLookAngle();
            // Horizontal speed is three times the look vector and vertical speed is set to 1.
            assertEquals(look.x * 3, player.getDeltaMovement().x, 1e-6);
            assertEquals(1, player.getDeltaMovement().y, 1e-6);
            // The cooldown starts at 135 ticks and is kept in the player's persistent data.
            assertEquals(135, player.getPersistentData().getInt("thermal_shock_reforged_propulsion_remaining"));
            assertTrue(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));

            player.setDeltaMovement(Vec3.ZERO);
            PacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            assertEquals(Vec3.ZERO, player.getDeltaMovement(), "on cooldown");

            // Only now is the player added to the level, so server ticks run down its cooldown;
            // 135 ticks use it all up.
            player.setNoGravity(true);
            level.addFreshEntity(player);
            for (int i = 0; i < 135; i++) ModHost.get().server.tickServer(() -> true);
            assertFalse(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            player.setDeltaMovement(Vec3.ZERO);
            PacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            assertEquals(1, player.getDeltaMovement().y, 1e-6, "ready again once the cooldown ran out");
            player.discard();
        } finally {
            // Resets to a supplier of null even when an assertion fails.
            NetworkRegistry.setLocalPlayer(() -> null);
        }
    }
}
