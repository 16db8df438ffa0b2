/*
 * Acts as an invisible, stationary timed damage task anchored at a point. `submit` records the
 * owner, arms the entity, adds it to the level, and bursts once right away. While armed, the
 * entity registers its UUID with `ServerEndTickTasks` when added and on each tick, and again after
 * each `endTick`. `endTick` counts stages, bursts again at stages 3 and 6, then disarms and
 * discards itself. Each burst damages every entity within a 3-block box around the anchor except
 * the owner and the task itself. The damage is attributed to the owner only if that entity is
 * still present and has the same runtime id. The state is saved and restored through NBT, and a
 * task restored with no owner or with all stages done comes back disarmed.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DiskResonanceEntity extends Entity implements ServerEndTickTask {
    /**
     * The owner is never damaged by bursts, and this UUID is used to look up the attacker.
     */
    private UUID owner;
    /**
     * The runtime entity id is checked against the UUID lookup before damage is credited.
     */
    private int ownerEntityId;
    /**
     * Counts `endTick` calls, from 0 to 6.
     */
    private int elapsed;
    /**
     * While true, the task keeps rescheduling itself; once false, the next `tick` discards it.
     */
    private boolean armed;

    public DiskResonanceEntity(EntityType<? extends DiskResonanceEntity> type, Level level) {
        super(type, level);
        // No physics and no gravity keep the entity at its anchor.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, Vec3 anchor, Entity owner) {
        DiskResonanceEntity task = WeaponContent.DISK_RESONANCE.get().create(level);
        if (task == null || owner == null) {
            return false;
        }

        task.setPos(anchor);
        task.owner = owner.getUUID();
        task.ownerEntityId = owner.getId();
        // Arming before `addFreshEntity` lets `onAddedToLevel` schedule the first `endTick`.
        task.armed = true;
        if (!level.addFreshEntity(task)) {
            return false;
        }

        // The immediate burst happens at stage 0, before any `endTick`.
        task.burst(level, owner);
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }


    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // Returning false keeps the task in the dimension it was created in.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel serverLevel) {
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (armed) {
            ServerEndTickTasks.schedule(serverLevel, getUUID());
        } else {
            // A disarmed task that still ticks is removed here.
            discard();
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) {
            return;
        }

        // Bursts again on the third and sixth end tick, then expires.
        int stage = ++elapsed;
        // At stage 6 the entity is discarded before the final burst, which still runs because the
        // burst uses the stored position. Traced through: stages 1 and 2 do nothing, 3 bursts, 4
        // and 5 do nothing, and 6 disarms, discards and bursts.
        if (stage >= 6) {
            armed = false;
            discard();
        }

        if (stage == 3 || stage == 6) {
            // Online players are checked first, then any entity in this level with that UUID.
            Entity attacker = level.getServer().getPlayerList().getPlayer(owner);
            if (attacker == null) {
                attacker = level.getEntity(owner);
            }

            // A null attacker still leaves the damage applied, just without attribution.
            if (attacker == null || attacker.getId() != ownerEntityId || attacker.isRemoved()) {
                attacker = null;
            }

            burst(level, attacker);
        }

        if (armed) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    private void burst(ServerLevel level, Entity attacker) {
        level.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "prism_breakout")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        // One particle at the anchor, spread by 0.5 on each axis.
        level.sendParticles(WeaponContent.PRISM_CLUSTER.get(), getX(), getY(), getZ(), 1, 0.5, 0.5, 0.5, 0.0);
        // A zero-size box inflated by 3 gives a 6×6×6 cube, not a sphere, so corner entities up to
        // about 5.2 blocks away are still hit.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(position(), position()).inflate(3.0), entity -> entity != this && !entity.getUUID().equals(owner));
        // Targets are damaged nearest first.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(position())));
        // `getHolderOrThrow` throws if the damage type is missing from the registry.
        DamageSource source = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS), attacker);
        for (Entity target : targets) {
            target.hurt(source, 4.0F);
        }
        ThermalShockReforged.LOGGER.debug("Liteprism core resonance: task={}, elapsed={}, targets={}", getUUID(), elapsed, targets.size());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The owner is written only when set, and loading treats its absence as unowned.
        if (owner != null) {
            tag.putUUID("DiskResonanceOwner", owner);
        }
        tag.putInt("DiskResonanceOwnerEntityId", ownerEntityId);
        tag.putInt("DiskResonanceElapsed", elapsed);
        tag.putBoolean("DiskResonanceArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        owner = tag.hasUUID("DiskResonanceOwner") ? tag.getUUID("DiskResonanceOwner") : null;
        ownerEntityId = tag.getInt("DiskResonanceOwnerEntityId");
        // The saved stage is clamped to 0–6 so `endTick`'s stage checks stay in range.
        elapsed = Math.clamp(tag.getInt("DiskResonanceElapsed"), 0, 6);
        // A task with no owner, a finished stage count or a cleared flag loads disarmed, and its
        // first tick discards it.
        armed = owner != null && elapsed < 6 && tag.getBoolean("DiskResonanceArmed");
    }

}
