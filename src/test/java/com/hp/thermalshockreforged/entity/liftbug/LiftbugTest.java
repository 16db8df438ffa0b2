/*
 * Checks that placing the liftbug constructor block turns it into a liftbug entity, and that a
 * player riding the bug switches its vertical motion by interacting again. It runs in the shared
 * ModHost level at its own BASE and cleans up the rider and bug at the end.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LiftbugTest {
    private static final BlockPos BASE = new BlockPos(9300, 70, 9000);

    /**
     * Centres a new player on the block and adds it to the level so that interactOn and riding
     * work. Unlike the other helpers here, it keeps gravity on.
     */
    private static ServerPlayer player(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"), ClientInformation.createDefault());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addNewPlayer(player);
        return player;
    }

    @Test
    void constructorBuildsALiftbugWhoseRiderTogglesUpAndDown() {
        ServerLevel level = ModHost.level();
        // Setting the constructor block leaves air at BASE. Exactly one LiftbugEntity appears
        // within one block of BASE, which shows that the block turns itself into the bug.
        level.setBlockAndUpdate(BASE, LiftbugContent.CONSTRUCTOR.get().defaultBlockState());
        assertTrue(level.getBlockState(BASE).is(Blocks.AIR));
        List<LiftbugEntity> bugs = level.getEntitiesOfClass(LiftbugEntity.class, new AABB(BASE).inflate(1));
        assertEquals(1, bugs.size());
        LiftbugEntity bug = bugs.get(0);
        ServerPlayer player = player(level, BASE.east());

        // The first interaction mounts the player. After that, one baseTick sets the bug's upward
        // speed to exactly 0.1.
        player.interactOn(bug, InteractionHand.MAIN_HAND);
        assertSame(bug, player.getVehicle());
        bug.baseTick();
        assertEquals(0.1, bug.getDeltaMovement().y, 1e-9);
        // A second interaction from the mounted player does not dismount it. Instead it flips the
        // direction, and the next baseTick sets the vertical speed to -0.1. Both checks allow a
        // tolerance of 1e-9.
        player.interactOn(bug, InteractionHand.MAIN_HAND);
        bug.baseTick();
        assertEquals(-0.1, bug.getDeltaMovement().y, 1e-9);
        // The player dismounts before either entity is discarded.
        player.stopRiding();
        bug.discard();
        player.discard();
    }
}
