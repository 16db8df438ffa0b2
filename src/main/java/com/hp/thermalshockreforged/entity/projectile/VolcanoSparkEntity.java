/*
 * Invisible, gravity-free entity that acts as a delayed-effect task for one volcano bullet. submit
 * finds or creates the task, queues up to three pending sparks with a 3-tick delay and the
 * bullet's block position, and schedules the task on ServerEndTickTasks. On each endTick the task
 * follows the bullet and counts the delays down. When a delay expires it emits a spark particle,
 * plays a twinkle sound at the stored block, discards the bullet and drops the entry. Both tick
 * and endTick reschedule the task while entries remain and discard it once the queue is empty, and
 * the queue is kept across save and load.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class VolcanoSparkEntity extends Entity implements ServerEndTickTask {
    /**
     * MIN_TICKS and MAX_TICKS bound delays read back from a save to the range 1–3.
     */
    private static final int SPARK_COUNT = 3, MIN_TICKS = 1, MAX_TICKS = SPARK_COUNT, DUPLICATE_DELAY_TICKS = 3;

    /**
     * delay is a countdown that endTick decrements in place. soundAnchor is the bullet's block
     * position at the time of submission.
     */
    private static final class PendingSpark {private int delay;private final BlockPos soundAnchor;
        private PendingSpark(int delay, BlockPos soundAnchor) {
            this.delay = delay;
            this.soundAnchor = soundAnchor;
        }
    }

    private final List<PendingSpark> pending = new ArrayList<>(SPARK_COUNT);
    /**
     * UUID of the bullet, used to follow it and to discard it when a spark fires.
     */
    private UUID source;

    public VolcanoSparkEntity(EntityType<? extends VolcanoSparkEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static UUID submit(ServerLevel level, VolcanoBulletEntity bullet, UUID task) {
        VolcanoSparkEntity spark;
        // An existing task is reused only if it is still present in this level and not removed.
        // Once a task has discarded itself, the next submit creates a new one.
        if (task != null && level.getEntity(task) instanceof VolcanoSparkEntity existing && !existing.isRemoved()) {
            spark = existing;
        } else {
            spark = ProjectileContent.VOLCANO_SPARK_TASK.get().create(level);
            // A null here returns null, so the bullet keeps its old task id and retries on its
            // next tick.
            if (spark == null) return null;
            spark.source = bullet.getUUID();
            spark.setPos(bullet.position());
            if (!level.addFreshEntity(spark)) {
            ThermalShockReforged.LOGGER.warn("Unable to submit volcano spark task for projectile {}", bullet.getUUID());
                return null;
            }
        }
        // Once three sparks are queued, a submit still moves and reschedules the task but adds no
        // entry.
        if (spark.pending.size() < SPARK_COUNT) spark.pending.add(new PendingSpark(DUPLICATE_DELAY_TICKS, bullet.blockPosition()));
        spark.setPos(bullet.position());
        ServerEndTickTasks.schedule(level, spark.getUUID());
        return spark.getUUID();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) {return false;}

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel serverLevel) {
            // Besides discarding an empty task, this rescheduling lets a task loaded from a save
            // rejoin end-of-tick processing.
            if (pending.isEmpty()) discard();
            else ServerEndTickTasks.schedule(serverLevel, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // A task scheduled by UUID may still be run after it has been discarded.
        if (isRemoved()) return;
        Entity sourceEntity = source == null ? null : level.getEntity(source);
        if (sourceEntity instanceof VolcanoBulletEntity && !sourceEntity.isRemoved()) this.setPos(sourceEntity.position());

        var iterator = pending.iterator();
        while (iterator.hasNext()) {
            PendingSpark pendingSpark = iterator.next();
            // Pre-decrementing means a delay of 3 fires on the third call: 3→2, 2→1, then 1→0.
            if (--pendingSpark.delay > 0) continue;

            level.sendParticles(ProjectileContent.VOLCANO_SPARK.get(), getX(), getY(), getZ(), 1, 0.0001, 0.0001, 0.0001, 0);

            level.playSound(null, pendingSpark.soundAnchor, SoundEvents.FIREWORK_ROCKET_TWINKLE, SoundSource.NEUTRAL, 0.5f, 1f);
            // The bullet is discarded on the first expiry if it is still found. Later entries then
            // fire at the last followed position.
            if (sourceEntity instanceof VolcanoBulletEntity) sourceEntity.discard();
            iterator.remove();
        }

        if (pending.isEmpty()) discard();
        else ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override
    protected void addAdditionalSaveData( CompoundTag tag) {
        if (source != null) tag.putUUID("VolcanoSource", source);
        // Each pending spark is saved with its remaining delay and its anchor packed into a long.
        ListTag saved = new ListTag();
        for (PendingSpark pendingSpark : pending) {
            CompoundTag compound = new CompoundTag();
            compound.putInt("Delay", pendingSpark.delay);
            compound.putLong("SoundAnchor", pendingSpark.soundAnchor.asLong());
            saved.add(compound);
        }
        tag.put("PendingSparks", saved);
    }

    @Override
    protected void readAdditionalSaveData( CompoundTag tag) {
        source = tag.hasUUID("VolcanoSource") ? tag.getUUID("VolcanoSource") : null;
        pending.clear();
        ListTag pendingSparks = tag.getList("PendingSparks", Tag.TAG_COMPOUND);
        // At most three entries are loaded, and delays are clamped to 1–3, so a saved 0 or
        // negative value fires on the next end tick.
        for (int index = 0; index < Math.min(SPARK_COUNT, pendingSparks.size()); index++) {
            CompoundTag compound = pendingSparks.getCompound(index);
            pending.add(new PendingSpark(Math.clamp(compound.getInt("Delay"), MIN_TICKS, MAX_TICKS), BlockPos.of(compound.getLong("SoundAnchor"))));
        }
        // A task loaded at a non-finite position keeps no pending sparks.
        if (!Double.isFinite(getX()) || !Double.isFinite(getY()) || !Double.isFinite(getZ())) pending.clear();
    }
}
