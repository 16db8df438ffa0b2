/*
 * SpringslimeEntity calls submit on the first touch. Submit builds this hidden entity, fills in
 * the source UUID, anchor and dimension id, arms it and adds it to the level. onAddedToLevel then
 * passes its UUID to ServerEndTickTasks. Each server tick pins the entity back to the anchor and
 * schedules it again, and each endTick call lowers the countdown until the finish step runs. Every
 * step first checks armed, consumed and the dimension id, and the task discards itself instead of
 * acting when any check fails.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Delayed task that removes a popped springslime.
 *
 * <p>It counts down at the end of each server tick, then discards itself and the source slime,
 * plays the slime death sound and spawns poof particles at the anchor. The source UUID, anchor
 * and countdown are saved so the task survives reloads.</p>
 */
public final class SpringFadeEntity extends Entity implements ServerEndTickTask {
    /**
     * Source slime UUID. A load without it leaves the task unarmed, so it discards itself.
     */
    private UUID spring;
    private Vec3 anchor = Vec3.ZERO;
    private String dimension = "";
    private int remaining = 20;
    /**
     * True only for tasks built by submit, or loaded with a source UUID and a finite anchor. An
     * entity spawned any other way discards itself on its first tick.
     */
    private boolean armed;
    /**
     * Set just before the final removal, so a repeat call or a reload never runs the finish step
     * twice.
     */
    private boolean consumed;

    public SpringFadeEntity(EntityType<? extends SpringFadeEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity the entity stays where setPos puts it.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Spawns a fade task anchored at the source slime; returns false if it could not be added. */
    public static boolean submit(ServerLevel level, SpringslimeEntity source) {
        SpringFadeEntity task = SpringslimeContent.FADE.get().create(level);
        if (task == null) return false;
        task.spring = source.getUUID();
        task.anchor = source.position();
        task.dimension = level.dimension().location().toString();
        task.armed = true;
        // armed is set before addFreshEntity because adding the entity runs onAddedToLevel, and
        // that method only schedules armed tasks.
        task.setPos(task.anchor);
        // A false result makes the slime skip setting POPPED, so it retries on a later touch.
        return level.addFreshEntity(task);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {}

    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // This also runs after a reload, because readAdditionalSaveData restores armed and
        // consumed before the entity is added.
        if (armed && !this.consumed && this.level() instanceof ServerLevel level)
            ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) return;
        if (!this.armed || this.consumed || !this.dimension.equals(level.dimension().location().toString())) {
            // Invalid or finished tasks, or tasks in another dimension, remove themselves.
            this.discard();
            return;
        }
        // Re-pinning each tick keeps the entity position equal to the saved anchor.
        this.setPos(this.anchor);
        ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (this.isRemoved() || !this.armed || this.consumed
                || !this.dimension.equals(level.dimension().location().toString())) {
            this.discard();
            return;
        }
        // Pre-decrement. Starting from 20, calls 1 to 19 leave 19 down to 1 and reschedule, and
        // the 20th call reaches 0 and falls through to the finish. A loaded value of 1 finishes on
        // the next call.
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // consumed is set before discard, so any save taken afterwards records the task as
        // finished.
        this.consumed = true;
        this.discard();
        // getEntity finds the slime only while it is loaded in this level. If it is not loaded,
        // the slime stays, but the sound and particles still play at the anchor.
        if (this.spring != null && level.getEntity(this.spring) instanceof SpringslimeEntity spring)
            spring.discard();
        level.playSound(null, BlockPos.containing(this.anchor), SoundEvents.SLIME_DEATH,
                SoundSource.NEUTRAL, 1F, 1F);
        ThermalShockReforged.LOGGER.debug("Springslime fade sound completed: task={}, source={}, anchor={}",
                this.getUUID(), this.spring, this.anchor);
        // 15 poof particles, spread up to one block on each axis, with speed 0.3.
        level.sendParticles(ParticleTypes.POOF, this.anchor.x, this.anchor.y, this.anchor.z,
                15, 1D, 1D, 1D, .3D);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        // Written only when set. Read treats a missing key as null, which disarms the task.
        if (this.spring != null) tag.putUUID("SpringSource", this.spring);
        tag.putDouble("SpringX", this.anchor.x);
        tag.putDouble("SpringY", this.anchor.y);
        tag.putDouble("SpringZ", this.anchor.z);
        tag.putString("SpringDimension", this.dimension);
        tag.putInt("SpringRemaining", this.remaining);
        tag.putBoolean("SpringArmed", this.armed);
        tag.putBoolean("SpringConsumed", this.consumed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        this.spring = tag.hasUUID("SpringSource") ? tag.getUUID("SpringSource") : null;
        this.anchor = new Vec3(tag.getDouble("SpringX"), tag.getDouble("SpringY"),
                tag.getDouble("SpringZ"));
        this.dimension = tag.getString("SpringDimension");
        // A saved 0 or less becomes 1 and finishes on the next endTick; anything above 20 becomes
        // 20.
        this.remaining = Math.clamp(tag.getInt("SpringRemaining"), 1, 20);
        // A task without a source UUID or with a non-finite anchor coordinate loads unarmed, and
        // its first tick discards it.
        this.armed = tag.getBoolean("SpringArmed") && this.spring != null
                && Double.isFinite(this.anchor.x) && Double.isFinite(this.anchor.y)
                && Double.isFinite(this.anchor.z);
        this.consumed = tag.getBoolean("SpringConsumed");
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
