/*
 * Placing this seed on the server turns it straight into a gelshooter entity. The block is
 * removed, the entity is spawned at its position, and particles and a sound mark success. If the
 * entity cannot be spawned, the seed comes back as a block, or as a dropped item when its spot has
 * been filled. A per-level set of positions in progress stops the restore step from starting the
 * conversion again.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class GelshooterSeedBlock extends Block {
    /**
     * Positions currently being converted, per level; weak keys let an unloaded level drop out,
     * and every access is synchronized on the map.
     */
    private static final Map<ServerLevel, Set<BlockPos>> ACTIVE = new WeakHashMap<>();

    public GelshooterSeedBlock() {
        super(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_MAGENTA).sound(SoundType.GLASS)
                .strength(1.0F, 10.0F));
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Maximum light opacity, so the seed blocks light fully.
        return 15;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState previous, boolean moving) {
        super.onPlace(state, level, pos, previous, moving);
        // Skips block-to-same-block updates, the client side, and a placement already replaced
        // before this hook ran.
        if (previous.is(this) || !(level instanceof ServerLevel server) || !level.getBlockState(pos).is(this)) {
            return;
        }

        var key = pos.immutable();
        // Restoring the seed below re-enters this hook; positions already
        // being handled are skipped.
        synchronized (ACTIVE) {
            if (!ACTIVE.computeIfAbsent(server, ignored -> new HashSet<>()).add(key)) {
                return;
            }
        }
        boolean removed = false;
        Entity entity = null;
        boolean spawned = false;
        try {
            removed = server.removeBlock(pos, false);
            if (!removed) {
                return;
            }
            entity = GrowthEntities.GELSHOOTER.get().create(server, null, pos,
                    MobSpawnType.MOB_SUMMONED, false, false);
            if (entity != null) {
                server.tryAddFreshEntityWithPassengers(entity);
            }
            // Adding the entity can fail, so success is read from the entity's actual state rather
            // than assumed.
            spawned = entity != null && entity.isAddedToLevel() && !entity.isRemoved();
            if (!spawned) {
                return;
            }
            server.sendParticles(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    20, 0.5, 0.5, 0.5, 0.0);
            server.playSound(null, pos, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 2.0F);
        } finally {
            try {
                // Rechecked here because an exception thrown after the entity was added would
                // leave spawned false.
                spawned = spawned || (entity != null && entity.isAddedToLevel() && !entity.isRemoved());
                // Undoes the removal: an empty spot gets the seed back, which re-enters onPlace
                // but is skipped because the key is still marked; an occupied spot gets the seed
                // dropped as an item instead.
                if (removed && !spawned) {
                    if (server.getBlockState(pos).isAir()) server.setBlock(pos, state, Block.UPDATE_ALL);
                    else popResource(server, pos, new ItemStack(this));
                }
            } finally {
                // Nested finally, so the marker is cleared even if restoring throws; empty sets
                // are removed so the map keeps no idle levels.
                synchronized (ACTIVE) {
                    var positions = ACTIVE.get(server);
                    if (positions != null) {
                        positions.remove(key);
                        if (positions.isEmpty()) ACTIVE.remove(server);
                    }
                }
            }
        }
    }
}
