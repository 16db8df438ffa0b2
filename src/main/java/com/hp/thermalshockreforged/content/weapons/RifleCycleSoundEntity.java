/*
 * Plays one delayed ending sound for the rifle, using an entity with no physics or gravity as the
 * timer. submit arms the entity and adds it, and adding or ticking registers its UUID with
 * ServerEndTickTasks. The fifth endTick call plays the sound and removes the entity. Volume, pitch
 * and save keys sit in package-visible fields. The package-private submit overload accepts any
 * instance of this class, so a subclass in this package can reuse the whole timer.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Entity-owned delayed ending sound cycle for the rifle. */
public class RifleCycleSoundEntity extends Entity implements ServerEndTickTask {
    /** The ending sound and the save key prefix; a sibling cycle sets its own in its constructor. */
    SoundEvent sound = SoundEvents.STONE_BUTTON_CLICK_OFF;
    /**
     * By default the button-click ending plays at volume 1.5 and pitch -2.
     */
    float volume = 1.5F;
    float pitch = -2.0F;
    /**
     * Prefix for the save tags, giving names such as RifleCycleRemaining and RifleCycleArmed.
     */
    String key = "RifleCycle";
    /**
     * endTick calls left before the sound, starting at 5.
     */
    private int remaining = 5;
    /**
     * Set only by submit or by loaded data. While it is false the entity schedules nothing and is
     * removed on its next tick.
     */
    private boolean armed;

    public RifleCycleSoundEntity(EntityType<? extends RifleCycleSoundEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void submit(ServerLevel level, double x, double y, double z) {
        // The public entry point creates the rifle's own entity type and passes it to the shared
        // overload.
        submit(level, WeaponContent.RIFLE_CYCLE_SOUND.get().create(level), x, y, z);
    }

    /**
     * A null task is ignored. armed is set before addFreshEntity so that onAddedToLevel schedules
     * the first endTick. A refused add is not reported.
     */
    static void submit(ServerLevel level, RifleCycleSoundEntity task, double x, double y, double z) {
        if (task == null) return;
        task.setPos(x, y, z);
        task.armed = true;
        level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(net.minecraft.world.level.Level from, net.minecraft.world.level.Level to) {
        // The timer stays in its dimension, so the sound plays where it was submitted.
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
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // An entity loaded with its armed tag false removes itself on its first server tick.
        if (!armed) {
            discard();
            return;
        }
        ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        // The pre-decrement works like this: starting from 5, four calls reschedule and the fifth
        // goes on to play the sound.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Disarming and discarding come before the sound, which still plays at the entity's last
        // block position.
        armed = false;
        discard();
        level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The prefixed keys let a subclass with another key save under its own tag names.
        tag.putInt(key + "Remaining", remaining);
        tag.putBoolean(key + "Armed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Remaining is clamped between 1 and 5, so a missing or zero tag still waits one endTick
        // call before the sound.
        remaining = Math.clamp(tag.getInt(key + "Remaining"), 1, 5);
        armed = tag.getBoolean(key + "Armed");
    }
}
