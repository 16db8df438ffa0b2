/*
 * Counts server end ticks for a grand blasphemer machine, using a physics-free entity without
 * gravity that is anchored at the machine. submit creates it armed and adds it to the level. From
 * then on, onAddedToLevel, tick and endTick each re-schedule it with ServerEndTickTasks by UUID.
 * endTick advances elapsed and plays sounds at 40 and 104, drops a core sample at 134, and at 180
 * disarms, calls finish on the machine at the anchor with the process token, and discards itself.
 * State is saved, so a reloaded entity resumes from its saved count.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GrandBlasphemerBlockEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class BlasphemerProcessEntity extends Entity implements ServerEndTickTask {
    /**
     * Block position of the machine; sounds, drops and the finish call all target it.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Identifies the run and is handed back to the machine's finish call at tick 180.
     */
    private UUID token;
    /**
     * Number of end ticks already run; the first endTick makes it 1.
     */
    private int elapsed;
    /**
     * True only while the process still has ticks to run; all scheduling and counting depend on
     * it.
     */
    private boolean armed;

    public BlasphemerProcessEntity(final EntityType<? extends BlasphemerProcessEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(final ServerLevel level, final BlockPos pos, final UUID token) {
        var task = MachineContent.BLASPHEMER_PROCESS.get().create(level);
        // create can return null, in which case nothing is submitted.
        if (task == null) return false;
        task.anchor = pos.immutable();
        task.token = token;
        task.armed = true;
        // Centres the entity in the anchor block.
        task.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        if (level.addFreshEntity(task)) return true;
        ThermalShockReforged.LOGGER.warn("Unable to submit blasphemer process at {}", pos);
        return false;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder data) {
    }

    @Override
    public boolean canChangeDimensions(final Level from, final Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Schedules the first end tick as soon as the entity is in a server level, without waiting
        // for its first tick.
        if (this.armed && this.level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        // Client copies of the entity do nothing past this point.
        if (!(this.level() instanceof ServerLevel level)) return;
        // An entity without an armed process has nothing to run and is removed.
        if (!this.armed) this.discard();
        else ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override
    public void endTick(final ServerLevel level) {
        // Covers an end tick that runs after the entity was disarmed or removed in the same tick.
        if (!this.armed || this.isRemoved()) return;
        this.elapsed++;
        switch (this.elapsed) {
            case 40 -> {
                level.playSound(null, this.anchor, BuiltInRegistries.SOUND_EVENT.get(MachineContent.id("buzzsaw")), SoundSource.NEUTRAL, 1F, -3F);
                level.playSound(null, this.anchor, SoundEvents.WARDEN_DIG, SoundSource.NEUTRAL, 1F, 2F);
            }
            case 104 -> level.playSound(null, this.anchor, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
            case 134 -> {
                level.playSound(null, this.anchor, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
                // A rejected sample drop is only logged; the process still runs on to 180.
                if (!MachineContent.drop(level, this.anchor.getX() + 0.5, this.anchor.getY() + 1, this.anchor.getZ() + 0.5, new ItemStack(MaterialContent.items().get("infected_core_sample").get())))
                    ThermalShockReforged.LOGGER.warn("Blasphemer core sample output rejected at {}", this.anchor);
            }
            case 180 -> {
                this.armed = false;
                // hasChunkAt keeps this from loading the anchor chunk. If the block there is no
                // longer a grand blasphemer, the entity is discarded without any finish call.
                if (level.hasChunkAt(this.anchor) && level.getBlockEntity(this.anchor) instanceof GrandBlasphemerBlockEntity machine) machine.finish(this.token);
                this.discard();
            }
            default -> {
            }
        }
        // Re-queued for the next end tick only while still armed, so step 180 ends the chain.
        if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        tag.putLong("MachineAnchor", this.anchor.asLong());
        tag.putInt("Elapsed", this.elapsed);
        tag.putBoolean("Armed", this.armed);
        if (this.token != null) tag.putUUID("ProcessToken", this.token);
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        this.anchor = BlockPos.of(tag.getLong("MachineAnchor"));
        // Saved counts are clamped to 0..180, e.g. 250 loads as 180.
        this.elapsed = Math.clamp(tag.getInt("Elapsed"), 0, 180);
        this.token = tag.hasUUID("ProcessToken") ? tag.getUUID("ProcessToken") : null;
        // Re-arms only with a saved anchor and token and an unfinished count. Otherwise the next
        // tick discards the entity, e.g. a saved elapsed of 180.
        this.armed = tag.getBoolean("Armed") && tag.contains("MachineAnchor") && this.token != null && this.elapsed < 180;
        // Physics and gravity settings are reapplied after loading.
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
