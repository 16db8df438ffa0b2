/*
 * Drives two camera-package items through a server player that is never added to the level. Using
 * the camera while aimed at a pondler must send the pondler's catalog chat line and start the
 * camera's cooldown. Using the quest bundle must empty the hand and drop exactly one adamantine
 * spice item entity next to the player, with an unlimited lifetime and no leftover marker in its
 * custom data.
 */
package com.hp.thermalshockreforged.content.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CameraTest {
    /**
     * Looks through every packet recorded on the player's connection for a system chat message
     * whose translatable key equals key exactly. A literal or non-mutable component never matches.
     */
    private static boolean said(ServerPlayer player, String key) {
        return player.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundSystemChatPacket chat
                && chat.content() instanceof MutableComponent text && key.equals(text.getKey()));
    }

    @Test
    void photographingAPondlerWritesItsCatalogLineAndStartsTheCooldown() {
        ServerLevel level = ModHost.level();
        // Each test uses its own X coordinate (10600 and 10620), so entities from one test don't
        // fall inside the other's search box.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "camera"), ClientInformation.createDefault());
        player.setPos(10600.5, 70, 9000.5);
        player.setYRot(-90); // looking towards +X
        player.setXRot(0);
        Entity pondler = ModEntities.PONDLER.get().create(level);
        // The pondler sits 3 blocks along +X from the player, and gravity is turned off so it
        // stays on the line of sight while the camera is used.
        pondler.setPos(10603.5, 71.3, 9000.5); // level with the eye
        pondler.setNoGravity(true);
        level.addFreshEntity(pondler);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CameraContent.CAMERA.get()));
        // The item is used in the air with use, not useOn, so the camera has to find its target
        // from the player's position and rotation.
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(said(player, "camera.thermal_shock_reforged.catalog.pondler"));
        assertTrue(player.getCooldowns().isOnCooldown(CameraContent.CAMERA.get()));
        // Discarding the pondler keeps it out of later tests that share the same level.
        pondler.discard();
    }

    @Test
    void theQuestBundleRollsItsTableIntoEverlastingDrops() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "bundle"), ClientInformation.createDefault());
        player.setPos(10620.5, 70, 9000.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CameraContent.BUNDLE.get()));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        // The search box is the player's block grown by 1 on every side (3×3×3), so the dropped
        // spice has to land right by the player.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(1), e -> true);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(UtilityContent.ADAMANTINE_SPICE.get()));
        // Short.MIN_VALUE as the item entity's age is what the assertion message calls an
        // unlimited lifetime.
        assertEquals(Short.MIN_VALUE, drops.get(0).getAge(), "unlimited lifetime");
        var data = drops.get(0).getItem().get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        // The check passes when there is no custom data at all, or when the data lacks the marker
        // key.
        assertFalse(data != null && data.contains("thermal_shock_reforged:unlimited_lifetime"), "flag consumed");
        drops.forEach(Entity::discard);
    }
}
