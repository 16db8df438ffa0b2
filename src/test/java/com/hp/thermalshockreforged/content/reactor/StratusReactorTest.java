/*
 * Drives the reactor core through a failed and then a successful activation. The test builds the
 * multiblock pattern around the core with one block missing, uses the core and expects its state
 * to stay 0 with a single chat message. It then fills the gap, uses the core again, and expects
 * state 1 and one summoned mob. Finally it runs the server for 1900 ticks and expects exactly one
 * squall near the core and the core itself gone.
 */
package com.hp.thermalshockreforged.content.reactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class StratusReactorTest {
    /**
     * Looks up a block by id in the map returned by MaterialContent.blocks() and resolves its
     * supplier.
     */
    private static Block block(String id) {
        return MaterialContent.blocks().get(id).get();
    }

    @Test
    void theCoreReportsAnIncompletePatternAndStartsTheSequenceOnACompleteOne() {
        ServerLevel level = ModHost.level();
        BlockPos core = new BlockPos(11100, 70, 9000);
        level.setBlockAndUpdate(core, ReactorContent.CORE.get().defaultBlockState());
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Corners have x and z both nonzero. At (1,1), hazard stripes go one below the
                // core and frostrock goes level with it. At (1,0), steelstem goes below and
                // frostrock one block above. The centre (0,0) puts frostrock directly on top of
                // the core.
                boolean corner = x != 0 && z != 0;
                level.setBlockAndUpdate(core.offset(x, -1, z), block(corner ? "bordered_hazard_stripes" : "steelstem_block").defaultBlockState());
                level.setBlockAndUpdate(corner ? core.offset(x, 0, z) : core.offset(x, 1, z), block("dark_frostrock_block").defaultBlockState());
            }
        }
        // Clearing the frostrock at (1,1,0) leaves the pattern one block short, which the first
        // use must report.
        level.setBlockAndUpdate(core.offset(1, 1, 0), Blocks.AIR.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "reactor"), ClientInformation.createDefault());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(core), Direction.UP, core, false);

        level.getBlockState(core).useWithoutItem(level, player, hit);
        assertEquals(0, level.getBlockState(core).getValue(StratusReactorCoreBlock.BLOCKSTATE));
        assertEquals(1, player.connection.sentPackets().stream().filter(p -> p instanceof ClientboundSystemChatPacket).count(), "one mismatch reported");

        level.setBlockAndUpdate(core.offset(1, 1, 0), block("dark_frostrock_block").defaultBlockState());
        level.getBlockState(core).useWithoutItem(level, player, hit);
        assertEquals(1, level.getBlockState(core).getValue(StratusReactorCoreBlock.BLOCKSTATE));
        AABB arena = new AABB(core).inflate(9);
        List<Mob> summoned = level.getEntitiesOfClass(Mob.class, arena, e -> true);
        assertEquals(1, summoned.size(), "the first pulse summons one mob");


        // 1900 ticks, about 95 seconds at 20 ticks per second, lets the whole summoning sequence
        // play out.
        for (int i = 0; i < 1900; i++) ModHost.get().server.tickServer(() -> true);
        assertEquals(1, level.getEntitiesOfClass(Entity.class, arena, e -> e.getType() == SquallContent.SQUALL.get()).size());
        assertTrue(level.getBlockState(core).isAir(), "the core is spent");
        level.getEntitiesOfClass(Entity.class, arena.inflate(16), e -> !(e instanceof net.minecraft.world.entity.player.Player)).forEach(Entity::discard);
    }
}
