/*
 * Plays the magnetic crossbow's three-step cycle sound after a delay, using an entity with no
 * physics or gravity as the timer. submit creates the entity already armed. Adding it to the level
 * registers its UUID with ServerEndTickTasks, and every server tick registers it again. Each
 * endTick call counts down, and every fifth call plays a crossbow shot sound, quieter and
 * higher-pitched each time. After the third sound the entity discards itself. The countdown, phase
 * and armed flag are saved, so a reloaded entity resumes where it stopped.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Entity-owned delayed sound cycle for the magnetic crossbow. */
public final class MagneticCycleSoundEntity extends Entity implements ServerEndTickTask {
    /**
     * endTick calls still to count before the next sound; reset to 5 after each sound.
     */
    private int remaining = 5;
    /**
     * Number of sounds already played, from 0 to 3; it selects the next volume and pitch.
     */
    private int phase;
    /**
     * Set only by submit or by loaded data. An unarmed entity schedules nothing and removes itself
     * on its next tick.
     */
    private boolean armed;

    public MagneticCycleSoundEntity(EntityType<? extends MagneticCycleSoundEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void submit(ServerLevel level, double x, double y, double z) {
        // When create yields null, nothing is queued and no sound plays.
        MagneticCycleSoundEntity task = WeaponContent.MAGNETIC_CYCLE_SOUND.get().create(level);
        if (task == null)
            return;
        task.setPos(x, y, z);
        // armed must be set before addFreshEntity, because onAddedToLevel schedules the first
        // endTick only for an armed entity.
        task.armed = true;
        // If the level refuses the entity, no sound plays and only a warning is logged.
        if (!level.addFreshEntity(task)) {
            ThermalShockReforged.LOGGER.warn("Unable to submit magnetic crossbow cycle sounds at {}", task.blockPosition());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(net.minecraft.world.level.Level from, net.minecraft.world.level.Level to) {
        // The timer stays in its dimension, so the sounds play where the crossbow fired.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel serverLevel) ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel))
            return;
        // An unarmed entity, such as a finished sequence loaded from disk, is removed on its first
        // server tick.
        if (!armed) {
            discard();
            return;
        }
        // Scheduling again on each tick keeps an armed entity registered for endTick.
        ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved())
            return;
        // The pre-decrement works like this: starting from 5, calls leave 4, 3, 2 and 1 and
        // reschedule, and the fifth call reaches 0 and plays a sound.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Phase 0 plays at volume 0.3 and pitch -1, phase 1 at 0.2 and 1, and phase 2 at 0.1 and
        // 2.
        float volume = phase == 0 ? 0.3F : phase == 1 ? 0.2F : 0.1F;
        float pitch = phase == 0 ? -1.0F : phase == 1 ? 1.0F : 2.0F;
        phase++;
        remaining = 5;
        level.playSound(null, blockPosition(), SoundEvents.CROSSBOW_SHOOT, SoundSource.NEUTRAL, volume, pitch);
        // After the third sound the entity disarms and discards itself; otherwise the next
        // five-call countdown begins.
        if (phase == 3) {
            armed = false;
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Remaining", remaining);
        tag.putInt("Phase", phase);
        tag.putBoolean("Armed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Clamping keeps a loaded countdown between 1 and 5, so a missing tag, read as 0, becomes
        // 1. It keeps the phase between 0 and 3, and a loaded phase of 3 stays unarmed.
        remaining = Math.clamp(tag.getInt("Remaining"), 1, 5);
        phase = Math.clamp(tag.getInt("Phase"), 0, 3);
        armed = tag.getBoolean("Armed") && phase < 3;
    }
}
