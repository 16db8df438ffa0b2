/*
 * Plays a short server-side sound sequence for a Flare Gun cycle from an invisible entity that has
 * no physics. submit spawns it armed. onAddedToLevel and each tick while armed queue its UUID with
 * ServerEndTickTasks. endTick advances a stage counter, plays sounds at fixed stages, and disarms
 * and discards the entity at its limit. The counter and flags are saved, so a reloaded cycle
 * resumes or is dropped if it was already finished.
 */
package com.hp.thermalshockreforged.content.weapons;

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
import net.minecraft.world.phys.Vec3;

/** Server-only end-tick clock for a Flare Gun cycle presentation. */
public final class FlareGunCycleEntity extends Entity implements ServerEndTickTask {
    private int elapsed;
    private boolean alternate;
    private boolean armed;

    public FlareGunCycleEntity(EntityType<? extends FlareGunCycleEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Returns whether the transient cycle task was admitted to the server world. */
    public static boolean submit(ServerLevel level, Vec3 position, boolean alternate) {
        // create may return null, and then nothing is spawned; otherwise the result is whatever
        // addFreshEntity reports, so false means the cycle never runs.
        FlareGunCycleEntity cycle = WeaponContent.FLARE_GUN_CYCLE.get().create(level);
        if (cycle == null) {
            return false;
        }

        cycle.setPos(position);
        cycle.alternate = alternate;
        // armed is set before addFreshEntity because onAddedToLevel only schedules armed entities.
        cycle.armed = true;
        return level.addFreshEntity(cycle);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override public boolean canChangeDimensions(Level currentLevel, Level targetLevel) { return false; }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel level) {
            // An unarmed entity, such as one loaded from a finished save, is discarded on its next
            // tick instead of lingering.
            if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
            else discard();
        }
    }

    @Override public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) return;

        // The pre-increment makes the first end tick stage 1. The alternate cycle ends at stage 20
        // and the standard one at 18.
        int stage = ++this.elapsed;
        int maximumTick = this.alternate ? 20 : 18;
        if (stage >= maximumTick) {
            // discard runs before the sound checks, so the final stage's click still plays;
            // clearing armed skips the reschedule at the bottom.
            this.armed = false;
            this.discard();
        }

        if (this.alternate && stage == 3) {
            level.playSound(null, this.blockPosition(), SoundEvents.STEM_STEP, SoundSource.NEUTRAL, 1f, 0f);
        }
        // Standard cycles click at stages 8 and 18, and stage 18 uses pitch -2f; alternate cycles
        // click only at stage 20.
        if (!this.alternate && (stage == 8 || stage == 18)
                || this.alternate && stage == 20) {
            level.playSound(null, this.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.NEUTRAL, 1.5f,
                    stage == 18 ? -2f : 0f);
        }
        if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("FlareCycleElapsed", this.elapsed);
        tag.putBoolean("FlareCycleAlternate", this.alternate);
        tag.putBoolean("FlareCycleArmed", this.armed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        this.alternate = tag.getBoolean("FlareCycleAlternate");
        // armed survives a reload only if it was saved set and the stage is below the cycle's
        // limit; for example, a standard cycle saved at 18 loads unarmed and is discarded on its
        // next tick.
        this.elapsed = Math.clamp(tag.getInt("FlareCycleElapsed"), 0, 20);
        this.armed = tag.getBoolean("FlareCycleArmed") && this.elapsed < (this.alternate ? 20 : 18);
    }
}
