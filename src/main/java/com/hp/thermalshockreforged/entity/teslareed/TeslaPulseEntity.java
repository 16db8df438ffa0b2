/*
 * Runs a short, invisible area pulse as a server-side entity that reschedules itself through
 * ServerEndTickTasks until it finishes. submit places an armed pulse at a point; after a
 * countdown, the first stage gives every Monster near it status effects and records how many were
 * hit. Up to three further stages, two countdown steps apart, repeat a sound once per hit monster,
 * then the entity discards itself. Countdown, stage and armed flag are saved so a pulse resumes
 * after reload.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TeslaPulseEntity extends Entity implements ServerEndTickTask {
    /**
     * endTick calls left before the next stage: 13 before the first, 2 between later ones.
     */
    private int remaining = 13;
    private int phase;
    private int soundCopies;
    /**
     * Set only by submit or by loading; an entity created any other way is discarded on its first
     * server tick.
     */
    private boolean armed;

    public TeslaPulseEntity(final EntityType<? extends TeslaPulseEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(final ServerLevel level, final Vec3 origin) {
        final TeslaPulseEntity task = TeslaReedContent.PULSE.get().create(level);
        if (task == null) {
            return false;
        }
        task.setPos(origin);
        // Must be set before addFreshEntity so onAddedToLevel schedules the first endTick.
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(final Level from, final Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && level() instanceof final ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof final ServerLevel level)) {
            return;
        }
        if (this.armed) {
            // Keeps the task queued on every tick the pulse stays armed.
            ServerEndTickTasks.schedule(level, this.getUUID());
        } else {
            this.discard();
        }
    }

    @Override
    public void endTick(final ServerLevel level) {
        if (!this.armed || this.isRemoved()) {
            return;
        }
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        // phase counts stages already run; only stage 0 picks targets.
        final int committedStage = this.phase++;
        if (committedStage == 0) {
            final List<Monster> targets = level.getEntitiesOfClass(Monster.class,
                    new AABB(this.position(), this.position()).inflate(4.0), entity -> true);
            // Saved so later stages, even after a reload, repeat the sound once per monster hit in
            // stage 0.
            this.soundCopies = targets.size();
            for (final Monster target : targets) {
                target.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 120, 0));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 90, 4));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 90, 1));
            }
        }

        for (int i = 0; i < this.soundCopies; i++) {
            level.playSound(null, this.blockPosition(), SoundEvents.AXE_WAX_OFF,
                    SoundSource.NEUTRAL, 1.0F, 3.0F);
        }
        // With two targets, stages 0 to 3 each play two sounds, phase reaches 4 and the pulse is
        // discarded; with no targets it ends right after stage 0.
        if (this.phase < 4 && this.soundCopies != 0) {
            this.remaining = 2;
            ServerEndTickTasks.schedule(level, this.getUUID());
        } else {
            this.armed = false;
            this.discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        tag.putBoolean("Armed", this.armed);
        tag.putInt("Remaining", this.remaining);
        tag.putInt("Phase", this.phase);
        tag.putInt("SoundCopies", this.soundCopies);
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // Clamping keeps a bad save from giving a countdown under 1 or a phase past 4.
        this.remaining = Math.clamp(tag.getInt("Remaining"), 1, 13);
        this.phase = Math.clamp(tag.getInt("Phase"), 0, 4);
        this.soundCopies = Math.max(0, tag.getInt("SoundCopies"));
        // A pulse that already ran all four stages loads unarmed and is discarded on its next
        // tick.
        this.armed = tag.getBoolean("Armed") && this.phase < 4;
    }
}
