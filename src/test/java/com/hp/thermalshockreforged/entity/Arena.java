/*
 * Builds a throwaway test area: the constructor lays a 25 by 25 obsidian floor one block below (x,
 * 100, z). Helpers place mobs and survival players on it by offset, tick the server and list live
 * entities near it. It is meant for try-with-resources, so close removes each player from the
 * server's player list and discards every entity within 60 blocks of the origin.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ModHost;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** A walled-off obsidian floor far from other tests, with spawned mobs and survival players; close() clears it. */
public final class Arena implements AutoCloseable {
    public final ServerLevel level = ModHost.level();
    public final BlockPos origin;

    public Arena(int x, int z) {
        origin = new BlockPos(x, 100, z);
        // dx and dz run from -12 to 12, giving 25 blocks a side at y 99, so anything placed at
        // origin height stands on the floor. Flag 3 sends block updates and notifies clients.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                level.setBlock(origin.offset(dx, -1, dz), Blocks.OBSIDIAN.defaultBlockState(), 3);
            }
        }
    }

    public BlockPos at(int dx, int dz) {
        // Offsets stay at y 100, the layer just above the floor.
        return origin.offset(dx, 0, dz);
    }

    public <T extends Entity> T spawn(EntityType<T> type, int dx, int dz) {
        // Uses type.spawn with MOB_SUMMONED and returns whatever it returns.
        return type.spawn(level, at(dx, dz), MobSpawnType.MOB_SUMMONED);
    }

    /** A survival player with no armour, standing on the floor and added to the server. */
    public ServerPlayer player(int dx, int dz) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"),
                ClientInformation.createDefault());
        BlockPos pos = at(dx, dz);
        // Adding 0.5 centres the player in the block, facing yaw 0 and pitch 0.
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        // addNewPlayer registers the player with the level; close undoes this through the server's
        // player list.
        level.addNewPlayer(player);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.getServer().tickServer(() -> true);
    }

    public <T extends Entity> java.util.List<T> find(Class<T> type) {
        // Returns only alive entities within 40 blocks of the origin.
        return level.getEntitiesOfClass(type, new AABB(origin).inflate(40), Entity::isAlive);
    }

    @Override
    public void close() {
        // The 60-block box is wider than find's 40, so entities that drifted away are still
        // cleared. Players are removed from the player list before being discarded.
        for (Entity entity : level.getEntities((Entity) null, new AABB(origin).inflate(60), e -> true)) {
            if (entity instanceof ServerPlayer player) level.getServer().getPlayerList().removePlayer(player);
            entity.discard();
        }
    }
}
