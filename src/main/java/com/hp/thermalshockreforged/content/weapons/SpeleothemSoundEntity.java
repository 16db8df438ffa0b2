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

/** Entity-owned delayed dripstone sound that follows a speleothem thrust. */
public final class SpeleothemSoundEntity extends Entity implements ServerEndTickTask {
    private int remaining = 5;
    private boolean armed;

    public SpeleothemSoundEntity(EntityType<? extends SpeleothemSoundEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void submit(ServerLevel level, double x, double y, double z) {
        SpeleothemSoundEntity task = WeaponContent.SPELEOTHEM_SOUND.get().create(level);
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
        if (!armed) {
            discard();
            return;
        }
        ServerEndTickTasks.schedule(serverLevel, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        armed = false;
        discard();
        level.playSound(null, blockPosition(), SoundEvents.POINTED_DRIPSTONE_LAND, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("SpeleothemSoundRemaining", remaining);
        tag.putBoolean("SpeleothemSoundArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        remaining = Math.clamp(tag.getInt("SpeleothemSoundRemaining"), 1, 5);
        armed = tag.getBoolean("SpeleothemSoundArmed");
    }
}
