/*
 * Covers two springslime behaviours. Contact launches a player upward, and the slime then
 * disappears on a timer. A thrown compressed springslime item grows a new springslime near where
 * it lands. Each test builds its scene in the shared overworld, steps the server one tick at a
 * time through ModHost, and removes what it made.
 */
package com.hp.thermalshockreforged.entity.springslime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import org.junit.jupiter.api.Test;

class SpringslimeTest {
    private static final BlockPos BASE = new BlockPos(9800, 70, 9000);

    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) ModHost.get().server.tickServer(() -> true);
    }

    @Test
    void touchingASpringslimeLaunchesThePlayerThenTheSlimeFades() {
        ServerLevel level = ModHost.level();
        SpringslimeEntity slime = SpringslimeContent.SPRING.get().spawn(level, BASE, MobSpawnType.MOB_SUMMONED);
        // With no AI and no gravity, the slime stays exactly at BASE, so the player added at the
        // same spot overlaps it on the first tick.
        slime.setNoAi(true);
        slime.setNoGravity(true);
        slime.setPersistenceRequired(); // the player leaves: keep it from despawning
        ServerPlayer player = player(level, BASE);
        player.setNoGravity(true);

        tick(1);
        // The launch is checked as an exact upward velocity of 1.4 after one tick, and the
        // player's no-gravity flag keeps gravity from changing it.
        assertEquals(1.4, player.getDeltaMovement().y, 1e-9);
        player.discard();
        // The slime survives 1 + 18 = 19 ticks but is gone after 22, so it disappears on the 20th,
        // 21st or 22nd tick counted from the contact tick.
        tick(18);
        assertFalse(slime.isRemoved());
        tick(3);
        assertTrue(slime.isRemoved());
    }

    @Test
    void thrownCompressedSpringslimeGrowsASpringslimeBesideWhereItLands() {
        ServerLevel level = ModHost.level();
        BlockPos floor = BASE.north(40);
        level.setBlockAndUpdate(floor, MaterialContent.blocks().get("mantlestone").get().defaultBlockState());
        ServerPlayer player = player(level, floor.above(4));
        // A pitch of 90 degrees faces the player straight down, so the thrown item falls onto the
        // mantlestone four blocks below.
        player.setXRot(90.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SpringslimeContent.COMPRESSED.get(), 2));

        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        List<SpringslimeEntity> grown = List.of();
        // Polls for up to 20 ticks and stops as soon as any springslime appears within three
        // blocks of the floor.
        for (int i = 0; i < 20 && grown.isEmpty(); i++) {
            tick(1);
            grown = level.getEntitiesOfClass(SpringslimeEntity.class, new AABB(floor).inflate(3));
        }
        assertEquals(1, grown.size());
        // The new slime stands one block above the floor and offset one block east and one block
        // south, not directly on the landing block.
        assertEquals(floor.offset(1, 1, 1), grown.get(0).blockPosition());
        grown.get(0).discard();
        player.discard();
        level.setBlockAndUpdate(floor, Blocks.AIR.defaultBlockState());
    }
}
