/*
 * Drives a two-stage encounter around a cavebloomer block. The first interact sets the persistent
 * "phase" to 1, spawns one budding bloomling, queues three more and switches the block to its
 * SPAWNING and ANIMATION state. tickSummons, called on later ticks, counts delay down, spawns the
 * queued buds and then clears SPAWNING through updateTicker. Once phase is 1 and no non-dandy
 * bloomling is near, the next interact creates the angry boss and destroys the block. The counters
 * survive save and load, and the emitting and summoning flags turn away interact calls made while
 * a spawn is running.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class SuspiciousCavebloomerBlockEntity extends GeoDecorBlockEntity {
    /**
     * Buds still to be spawned by tickSummons, from 0 to 3; while it is above zero, interact does
     * nothing.
     */
    private int remaining;
    /**
     * Counted calls left before the next bud, from 0 to 7.
     */
    private int delay;
    /**
     * Game time of the first interact. Long.MIN_VALUE marks "never started" and matches no real
     * game time.
     */
    private long startedAt = Long.MIN_VALUE;
    /**
     * emitting and summoning are true only inside emitBudding and summonBoss, so an interact
     * during a spawn returns early.
     */
    private boolean emitting;
    private boolean summoning;

    public SuspiciousCavebloomerBlockEntity(BlockPos pos, BlockState state) {
        super(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER, pos, state);
    }

    public void interact(ServerLevel server) {
        // The getBlockEntity check rejects a stale instance whose position now holds a different
        // block entity.
        if (isRemoved() || emitting || summoning || remaining > 0 || server.getBlockEntity(worldPosition) != this) return;
        // A missing "phase" reads as 0.0, so the first interact always takes this branch.
        if (getPersistentData().getDouble("phase") != 1.0) {
            getPersistentData().putDouble("phase", 1.0);
            remaining = 3;
            delay = 6;
            startedAt = server.getGameTime();
            setChanged();
            server.setBlock(worldPosition, getBlockState()
                    .setValue(GeoDecorBlock.ANIMATION, 1)
                    .setValue(SuspiciousCavebloomerBlock.SPAWNING, true), Block.UPDATE_ALL);
            // This immediate spawn plus the three queued in remaining gives four buds in total.
            emitBudding(server);
            return;
        }
        // AABB.ofSize centres on the block's minimum corner, so the search reaches 16 blocks in
        // each direction from it.
        Vec3 center = Vec3.atLowerCornerOf(worldPosition);
        // Any non-dandy bloomling in range delays the boss; the call does nothing until none are
        // left.
        if (!server.getEntitiesOfClass(BloomlingEntity.class, AABB.ofSize(center, 32.0, 32.0, 32.0), bloom -> !bloom.dandy()).isEmpty()) return;
        summonBoss(server);
    }

    public void tickSummons(ServerLevel server) {
        // Skipping the game tick in which interact ran makes the countdown start on the next tick.
        // Once remaining is 0, each call only brings the block state into line.
        if (isRemoved() || server.getBlockEntity(worldPosition) != this || server.getGameTime() == startedAt) return;
        if (remaining <= 0) {
            updateTicker(server);
            return;
        }
        // Starting from delay 6, the buds come on the 6th, 13th and 20th counted calls, 7 apart.
        if (--delay > 0) {
            setChanged();
            return;
        }
        remaining--;
        // After the last bud, delay drops to 0, matching remaining 0.
        delay = remaining > 0 ? 7 : 0;
        setChanged();
        emitBudding(server);
        // Spawning can change the world, so the block entity is checked again before the block
        // state is written.
        if (!isRemoved() && server.getBlockEntity(worldPosition) == this) updateTicker(server);
    }

    private void emitBudding(ServerLevel server) {
        emitting = true;
        try {
            // The bud is placed up to 6 blocks away on x and z, at random, and 3 blocks above the
            // block.
            BlockPos pos = BlockPos.containing(worldPosition.getX() + Mth.nextDouble(server.random, -6.0, 6.0), worldPosition.getY() + 3, worldPosition.getZ() + Mth.nextDouble(server.random, -6.0, 6.0));
            BloomlingEntity bloom = CavebloomerContent.BUDDING.get().spawn(server, pos, MobSpawnType.MOB_SUMMONED);
            // spawn can return null; when it succeeds, the bud faces a random yaw between 0 and
            // 360 degrees.
            if (bloom != null) bloom.setYRot(server.random.nextFloat() * 360.0F);
        } finally {
            emitting = false;
        }
    }

    private void summonBoss(ServerLevel server) {
        summoning = true;
        try {
            // If create returns null, the finally block still clears summoning and nothing else
            // happens.
            AngryCavebloomerEntity boss = CavebloomerContent.ANGRY.get().create(server);
            if (boss == null) return;
            boss.moveTo(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5, Mth.wrapDegrees(server.random.nextFloat() * 360.0F), 0.0F);
            boss.yHeadRot = boss.getYRot();
            boss.yBodyRot = boss.getYRot();
            // finalizeMobSpawn runs the spawn hooks, which can cancel the spawn. The check that
            // follows discards the boss if it was cancelled or removed, or if this block entity is
            // gone.
            EventHooks.finalizeMobSpawn(boss, server, server.getCurrentDifficultyAt(worldPosition), MobSpawnType.MOB_SUMMONED, null);
            if (boss.isSpawnCancelled() || boss.isRemoved() || isRemoved() || server.getBlockEntity(worldPosition) != this) {
                boss.discard();
                return;
            }
            boss.playAmbientSound();
            boss.setYRot(server.random.nextFloat() * 360.0F);
            // addFreshEntity returns false when the world rejects the entity; the boss is then
            // discarded and the block stays.
            if (!server.addFreshEntity(boss)) {
                boss.discard();
                return;
            }
            // destroyBlock with false drops nothing, and removing the block ends the encounter.
            // The message then goes to every player on the server.
            if (server.getBlockEntity(worldPosition) == this) server.destroyBlock(worldPosition, false);
            server.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("message.thermal_shock_reforged.cavebloomer.awoken"), false);
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_detonates"));
            server.playSound(null, worldPosition, sound, SoundSource.HOSTILE, 0.6F, 3.0F);
            server.sendParticles(CavebloomerContent.NUKE_CLOUD.get(), worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), 1, 0.0, 0.0, 0.0, 1.0);
        } finally {
            summoning = false;
        }
    }

    private void updateTicker(ServerLevel server) {
        boolean ticking = remaining > 0;
        // The block is written only when SPAWNING differs from whether buds remain, which avoids
        // needless block updates. Turning SPAWNING off also resets ANIMATION to 0.
        if (getBlockState().getValue(SuspiciousCavebloomerBlock.SPAWNING) != ticking) {
            BlockState state = getBlockState().setValue(SuspiciousCavebloomerBlock.SPAWNING, ticking);
            if (!ticking) state = state.setValue(GeoDecorBlock.ANIMATION, 0);
            server.setBlock(worldPosition, state, Block.UPDATE_ALL);
        }
    }

    @Override public void onLoad() {
        super.onLoad();
        // After loading, the block state is realigned with the loaded remaining count.
        if (level instanceof ServerLevel server) updateTicker(server);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("CavebloomerSummonsRemaining", remaining);
        tag.putInt("CavebloomerSummonDelay", delay);
        tag.putLong("CavebloomerSummonStartedAt", startedAt);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamping keeps loaded values inside the 0..3 and 0..7 ranges the countdown expects. A
        // missing start time falls back to the "never started" marker.
        remaining = Math.clamp(tag.getInt("CavebloomerSummonsRemaining"), 0, 3);
        delay = Math.clamp(tag.getInt("CavebloomerSummonDelay"), 0, 7);
        startedAt = tag.contains("CavebloomerSummonStartedAt") ? tag.getLong("CavebloomerSummonStartedAt") : Long.MIN_VALUE;
        // With no "phase" of 1, no buds may be pending, so both counters are reset.
        if (getPersistentData().getDouble("phase") != 1.0) {
            remaining = 0;
            delay = 0;
        }
    }
}
