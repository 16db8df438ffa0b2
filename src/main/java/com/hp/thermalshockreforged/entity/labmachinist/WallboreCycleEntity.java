/*
 * A physics-free marker entity that times one production cycle of the lab machine at its anchor.
 * Once armed, it re-queues itself by UUID for end-of-tick work. It counts down 19 steps, calls
 * produce on the LabMachineBlockEntity at the anchor, then plays 22 steps of breaking sounds
 * before discarding itself. Its state is saved, so a cycle survives reloads within clamped ranges.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class WallboreCycleEntity extends Entity implements ServerEndTickTask {
    private boolean armed;
    private int remaining = 19;
    private int frozen;
    /**
     * -1 marks the countdown phase driven by remaining; 0 and above counts the sound phase.
     */
    private int age = -1;
    private BlockPos anchor = BlockPos.ZERO;
    private Direction facing = Direction.NORTH;

    public WallboreCycleEntity(EntityType<? extends WallboreCycleEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Must run before the entity is added to the level for onAddedToLevel to queue it; the
     * position is centred in the anchor block.
     */
    void arm(BlockPos anchor, Direction facing, int frozen) {
        armed = true;
        this.anchor = anchor.immutable();
        this.facing = facing;
        this.frozen = frozen;
        setPos(anchor.getX() + .5, anchor.getY() + .5, anchor.getZ() + .5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Keeps the entity in the level of its anchor.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // An entity that was never armed, or was loaded unarmed, removes itself on its first
        // server tick.
        if (!armed) {
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) {
            return;
        }
        if (age < 0) {
            // Starting from 19, the nineteenth end-of-tick call reaches 0 and moves on to
            // production.
            remaining--;
            if (remaining > 0) {
                ServerEndTickTasks.schedule(level, getUUID());
                return;
            }
            age = 0;
            // 区块未加载、机器不存在或生产失败时结束本周期。
            if (!level.hasChunkAt(anchor) || !(level.getBlockEntity(anchor) instanceof LabMachineBlockEntity owner)
                    || !owner.produce(level, getUUID(), facing, frozen)) {
                armed = false;
                discard();
                return;
            }
        } else {
            age++;
            // Deepslate plays on even ages from 2 to 22, eleven times, and nether bricks on ages 3
            // to 18 in steps of three, six times; at age 22 its sound plays and then the cycle
            // ends.
            if (age <= 22 && age % 2 == 0) {
                level.playSound(null, anchor, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1F, 1F);
            }
            if (age <= 18 && age % 3 == 0) {
                level.playSound(null, anchor, SoundEvents.NETHER_BRICKS_BREAK, SoundSource.BLOCKS, 1F, 1F);
            }
            if (age >= 22) {
                armed = false;
                discard();
                return;
            }
        }
        ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("Armed", armed);
        tag.putInt("Remaining", remaining);
        tag.putInt("Age", age);
        tag.putInt("Frozen", frozen);
        tag.putInt("Facing", facing.get2DDataValue());
        tag.putLong("Anchor", anchor.asLong());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        armed = tag.getBoolean("Armed");
        // Clamping keeps loaded values within the ranges the cycle uses: remaining between 1 and
        // 19, age from -1 to 22, and frozen only 0 or 1.
        remaining = Math.clamp(tag.getInt("Remaining"), 1, 19);
        age = Math.clamp(tag.getInt("Age"), -1, 22);
        frozen = Math.clamp(tag.getInt("Frozen"), 0, 1);
        facing = Direction.from2DDataValue(tag.getInt("Facing"));
        anchor = BlockPos.of(tag.getLong("Anchor"));
    }
}
