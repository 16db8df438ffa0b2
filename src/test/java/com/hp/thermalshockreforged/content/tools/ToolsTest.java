/*
 * Tests the mod's tools by having a ServerPlayer use or break blocks near POS in the shared level.
 * The cobalt axe strips a log, and the ruby pickaxe and axe harvest blocks that need a tool. The
 * leafcutter wears and plays its sound on leaves. The ghostglass pick gives upward velocity only
 * when used on a wall face, and the ghostglass sword fires one bullet before its cooldown. The
 * harvest helper breaks one block state at a time and returns what fell, clearing the drops so
 * later calls start from an empty area.
 */
package com.hp.thermalshockreforged.content.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.ModHost;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ToolsTest {
    /**
     * Base block for these tests; the harvest spot is 10 above it, the leaves 5 above it and the
     * climbing wall 5 east of it.
     */
    private static final BlockPos POS = new BlockPos(9100, 70, 9000);

    @Test
    void theCobaltAxeStripsAModLogKeepingItsAxis() {
        ServerLevel level = ModHost.level();
        // The log is laid along the X axis so the stripped result can be checked for keeping that
        // axis.
        level.setBlockAndUpdate(POS, MaterialContent.blocks().get("ochre_log").get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "axe"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("cobalt_axe").get()));
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false)));
        assertEquals(MaterialContent.blocks().get("stripped_ochre_log").get(), level.getBlockState(POS).getBlock());
        assertEquals(Direction.Axis.X, level.getBlockState(POS).getValue(RotatedPillarBlock.AXIS));
    }

    /** The items a survival player's breaking of the block at pos drops, holding the tool. */
    private static List<ItemStack> harvest(ServerPlayer player, BlockState state, String tool) {
        // Each call reuses the same spot 10 blocks above POS, overwriting whatever was there.
        BlockPos pos = POS.above(10);
        player.level().setBlockAndUpdate(pos, state);
        // A null tool means an empty hand; otherwise the name is looked up in
        // ToolsContent.items().
        player.setItemInHand(InteractionHand.MAIN_HAND, tool == null ? ItemStack.EMPTY : new ItemStack(ToolsContent.items().get(tool).get()));
        player.gameMode.destroyBlock(pos);
        List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true);
        // The drop entities are discarded before their stacks are returned, so the next call only
        // sees its own drops.
        drops.forEach(ItemEntity::discard);
        return drops.stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void modBlocksThatNeedAToolDropThemselvesOnlyToTheModsPickaxeOrAxe() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "miner"), ClientInformation.createDefault());
        // The player is put in survival and added to the level before any harvest call.
        player.setGameMode(GameType.SURVIVAL);
        level.addNewPlayer(player);
        Block shale = MaterialContent.blocks().get("shale").get();
        // Bare-handed shale yields an empty list, while the ruby pickaxe yields the shale item
        // itself.
        assertEquals(List.of(), harvest(player, shale.defaultBlockState(), null));
        assertEquals(shale.asItem(), harvest(player, shale.defaultBlockState(), "ruby_pickaxe").get(0).getItem());
        Block planks = MaterialContent.blocks().get("spirewood_planks").get();
        assertEquals(planks.asItem(), harvest(player, planks.defaultBlockState(), "ruby_axe").get(0).getItem());
        Block slab = MaterialContent.blocks().get("shale_slab").get();
        // A double slab is a single block state whose breaking must yield two drop entities.
        assertEquals(2, harvest(player, slab.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE), "ruby_pickaxe").size());
        Block door = MaterialContent.blocks().get("shale_door").get();
        // Only the named half of the door is placed, with nothing above or below it. The upper
        // half alone drops nothing, and the lower half alone drops one item.
        assertEquals(List.of(), harvest(player, door.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), "ruby_pickaxe"));
        assertEquals(1, harvest(player, door.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER), "ruby_pickaxe").size(),
                "from its lower half");
        // The player is taken off the server's player list as well as discarded, undoing
        // addNewPlayer.
        level.getServer().getPlayerList().removePlayer(player);
        player.discard();
    }

    @Test
    void theLeafcutterWearsAndSnipsWhenItCutsLeaves() {
        ServerLevel level = ModHost.level();
        BlockPos leaves = POS.above(5);
        level.setBlockAndUpdate(leaves, TerrainContent.LOQUE_LEAVES.get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "florist"), ClientInformation.createDefault());
        // The player stands one block east of the leaves, at the same height, and is added to the
        // level before breaking them.
        player.moveTo(leaves.getX() + 1.5, leaves.getY(), leaves.getZ() + 0.5);
        level.addNewPlayer(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "leafcutter"))));
        player.gameMode.destroyBlock(leaves);
        // Cutting the leaves costs the leafcutter one point of durability, and a sound packet
        // whose sound id path is leafcutter must reach the player.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertTrue(player.connection.sentPackets().stream().anyMatch(p -> p instanceof ClientboundSoundPacket sound
                && sound.getSound().value().getLocation().getPath().equals("leafcutter")));
        level.getEntitiesOfClass(ItemEntity.class, new AABB(leaves).inflate(1), e -> true).forEach(ItemEntity::discard);
        level.getServer().getPlayerList().removePlayer(player);
        player.discard();
    }

    @Test
    void theGhostglassPickClimbsWallsButNotFloors() {
        ServerLevel level = ModHost.level();
        BlockPos wall = POS.east(5);
        level.setBlockAndUpdate(wall, MaterialContent.blocks().get("shale").get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "pick"), ClientInformation.createDefault());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("ghostglass_pick").get()));
        // Used on the top face of the shale, the pick leaves the player still; used on the west
        // face, it sets vertical velocity to 0.4.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), Direction.UP, wall, false)));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), Direction.WEST, wall, false)));
        assertEquals(0.4, player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void swingingTheGhostglassSwordFiresABulletThenCoolsDown() {
        ServerLevel level = ModHost.level();
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "sword"), ClientInformation.createDefault());
        // The player is placed 20 blocks above POS, and the bullets are searched for within 3
        // blocks of its block.
        player.setPos(POS.getX() + 0.5, POS.getY() + 20, POS.getZ() + 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ToolsContent.items().get("ghostglass_sword").get()));
        AABB around = new AABB(player.blockPosition()).inflate(3);
        // Two swings in a row: only the first fires, and its bullet carries 1.5 base damage.
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
        var bullets = level.getEntitiesOfClass(GhostglassSwordBulletEntity.class, around, e -> true);
        assertEquals(1, bullets.size(), "the second swing is on cooldown");
        assertEquals(1.5, bullets.get(0).getBaseDamage());
        bullets.forEach(GhostglassSwordBulletEntity::discard);
    }
}
