// Stand-in for Jade's host side: what an entity accessor holds.
package snownee.jade.impl;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import snownee.jade.api.EntityAccessor;

public record EntityAccessorImpl(Level level, Player player, CompoundTag serverData, EntityHitResult hit, boolean serverConnected, boolean details)
        implements EntityAccessor {
    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public CompoundTag getServerData() {
        return serverData;
    }

    @Override
    public EntityHitResult getHitResult() {
        return hit;
    }

    @Override
    public boolean isServerConnected() {
        return serverConnected;
    }

    @Override
    public boolean showDetails() {
        return details;
    }

    @Override
    public Object getTarget() {
        return getEntity();
    }

    @Override
    public Entity getEntity() {
        return hit.getEntity();
    }
}
