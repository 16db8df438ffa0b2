/*
 * An invisible, gravity-free timer entity pinned at a point in one dimension, whose countdown
 * survives saves. submit creates it armed and snapshots the level's players as recipients. Its
 * counting runs in endTick through ServerEndTickTasks: 80 steps of phase 0 end with a translated
 * message to recipients still online, then 40 steps of phase 1 end with a sound,
 * SanctumRelease.release at the anchor and discard. Both tick() and onAddedToLevel schedule the
 * task. tick() discards the entity when it is disarmed, finished or found in a different dimension
 * from the one recorded.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.world.sanctum.SanctumRelease;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class PylonActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * Position the entity is pinned to each tick, and where the release happens.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension id recorded at submit; the task acts only in a level whose id matches it.
     */
    private String dimension = "";
    private List<UUID> recipients = List.of();
    /**
     * Ticks left in the current phase: 80 in phase 0 and 40 in phase 1.
     */
    private int remaining = 80;
    /**
     * 0 while waiting to message, 1 while waiting to release, 2 when done.
     */
    private int phase;
    private boolean armed;

    public PylonActivationEntity(EntityType<? extends PylonActivationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if the entity cannot be created or the level refuses to add it. Recipients are
     * the players in this level at the time of the call.
     */
    public static boolean submit(ServerLevel level, Vec3 origin) {
        PylonActivationEntity task = SanctumContent.PYLON_ACTIVATION
                .get().create(level);
        if (task == null)
            return false;
        task.anchor = origin;
        task.setPos(origin);
        task.dimension = level.dimension().location().toString();
        task.recipients = level.players().stream().map(Entity::getUUID).toList();
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Also schedules the first endTick for a task loaded from a save that is still running.
        if (armed && phase < 2 && level() instanceof ServerLevel server)
            ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // Unarmed, finished or moved tasks are removed instead of running.
            if (!armed || phase >= 2 || !dimension.equals(server.dimension().location().toString())) {
                discard();
                return;
            }
            // Re-pins at the anchor every tick, then schedules this tick's endTick.
            setPos(anchor);
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || phase >= 2
                || !dimension.equals(level.dimension().location().toString()))
            return;

        // Pre-decrement means 80 calls finish phase 0: the value goes 80 → 0 and the last call
        // falls through.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        if (phase == 0) {
            phase = 1;
            remaining = 40;
            for (UUID id : recipients) {
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
                if (player != null) {
                    player.displayClientMessage(
                            Component.translatable("message.thermal_shock_reforged.sopel.arrival"),
                            false);
                }
            }
            // Clearing recipients stops a saved phase 1 task from messaging again; loading ignores
            // the list outside phase 0 as well.
            recipients = List.of();
            ServerEndTickTasks.schedule(level, getUUID());
        } else {
            phase = 2;
            level.playSound(null, BlockPos.containing(anchor), SoundEvents.END_PORTAL_SPAWN,
                    SoundSource.AMBIENT, 1, -3);
            SanctumRelease.release(level, anchor);
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("PylonAnchorX", anchor.x);
        tag.putDouble("PylonAnchorY", anchor.y);
        tag.putDouble("PylonAnchorZ", anchor.z);
        tag.putString("PylonDimension", dimension);
        tag.putInt("PylonRemaining", remaining);
        tag.putInt("PylonPhase", phase);
        tag.putBoolean("PylonArmed", armed);
        ListTag players = new ListTag();
        for (UUID id : recipients) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", id);
            players.add(entry);
        }
        tag.put("PylonRecipients", players);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        anchor = new Vec3(tag.getDouble("PylonAnchorX"), tag.getDouble("PylonAnchorY"),
                tag.getDouble("PylonAnchorZ"));
        dimension = tag.getString("PylonDimension");
        phase = Math.clamp(tag.getInt("PylonPhase"), 0, 2);
        // The lower bound of 1 ensures at least one more endTick, so a saved 0 becomes 1. The
        // upper bound depends on the phase.
        remaining = Math.clamp(tag.getInt("PylonRemaining"), 1, phase == 0 ? 80 : 40);
        armed = tag.getBoolean("PylonArmed");
        // The set drops duplicate ids while keeping their order.
        LinkedHashSet<UUID> ids = new LinkedHashSet<>();
        ListTag players = tag.getList("PylonRecipients",
                Tag.TAG_COMPOUND);
        if (phase == 0) {
            for (int i = 0; i < players.size(); i++) {
                CompoundTag entry = players.getCompound(i);
                if (entry.hasUUID("Player"))
                    ids.add(entry.getUUID("Player"));
            }
        }
        recipients = List.copyOf(ids);
        // A non-finite anchor disarms the task, so its next tick() discards it.
        if (!Double.isFinite(anchor.x) || !Double.isFinite(anchor.y)
                || !Double.isFinite(anchor.z))
            armed = false;
    }
}
