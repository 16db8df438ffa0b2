/*
 * Short-lived, physics-free entity that repeats the buzzsaw cut around its wielder. submit places
 * it on the wielder and arms it, so onAddedToLevel and each server tick queue endTick through
 * ServerEndTickTasks. Each endTick checks that the wielder is still the same live entity, moves to
 * its position and cuts, and after the fourth call disarms and removes itself.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BuzzsawSweepEntity extends Entity implements ServerEndTickTask {
    /**
     * ownerEntityId pairs with the UUID: the sweep continues only while the entity found by UUID
     * also has this runtime id. elapsed counts the endTick calls that cut.
     */
    private UUID owner; private int ownerEntityId, elapsed; private boolean armed;
    public BuzzsawSweepEntity(EntityType<? extends BuzzsawSweepEntity> type, Level level) { super(type, level); this.noPhysics = true; this.setNoGravity(true); }
    public static BuzzsawSweepEntity submit(ServerLevel level, LivingEntity wielder) {
        BuzzsawSweepEntity entity = WeaponContent.BUZZSAW_SWEEP.get().create(level); if (entity == null) return null;
        entity.setPos(wielder.position()); entity.owner = wielder.getUUID(); entity.ownerEntityId = wielder.getId(); entity.armed = true;
        // Returns null when creation fails or the level refuses the entity, and BuzzsawItem then
        // ends the swing.
        return level.addFreshEntity(entity) ? entity : null;
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel server) { if (armed) ServerEndTickTasks.schedule(server, getUUID()); else discard(); } }

    @Override public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        // Any mismatch, death or removal cancels the sweep without a cut.
        if (!(level.getEntity(owner) instanceof LivingEntity wielder) || wielder.getId() != ownerEntityId || !wielder.isAlive() || wielder.isRemoved()) {
            armed = false; discard(); ThermalShockReforged.LOGGER.debug("Buzzsaw sweep cancelled: task={}, owner={}, elapsed={}, reason=original_wielder_unavailable", getUUID(), owner, elapsed); return;
        }
        // elapsed goes to 1, 2 and 3 with rescheduling; on the fourth call it reaches 4, disarms
        // and discards, yet still cuts once more, so with the item's immediate cut a sweep cuts
        // five times.
        setPos(wielder.position()); elapsed++; if (elapsed >= 4) { armed = false; discard(); }
        cut(level, wielder); if (armed) ServerEndTickTasks.schedule(level, getUUID());
    }

    public void cut(ServerLevel level, LivingEntity wielder) {
        Vec3 center = wielder.position();
        // A 2-block cube around the wielder; the wielder, this entity and all players are
        // excluded, so players are never cut.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(1.0), entity -> entity != this && !entity.getUUID().equals(owner) && !(entity instanceof Player));
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(center)));
        // No causing entity is given, so the damage is not attributed to the wielder.
        DamageSource damage = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
        // Each target takes 2 damage, and a zero-count particle flies upward from its eye height.
        for (Entity target : targets) { target.hurt(damage, 2.0F); level.sendParticles(WeaponContent.BLOOD_SPLATTER.get(), target.getX(), target.getEyeY(), target.getZ(), 0, 0.0, 1.0, 0.0, 1.0); }
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (owner != null) tag.putUUID("BuzzsawOwner", owner); tag.putInt("BuzzsawOwnerEntityId", ownerEntityId); tag.putInt("BuzzsawElapsed", elapsed); tag.putBoolean("BuzzsawArmed", armed); }
    /**
     * elapsed loads clamped to 0 through 4; the sweep stays armed only if an owner was saved, cuts
     * remain and it was saved armed, otherwise its next tick discards it.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { owner = tag.hasUUID("BuzzsawOwner") ? tag.getUUID("BuzzsawOwner") : null; ownerEntityId = tag.getInt("BuzzsawOwnerEntityId"); elapsed = Math.clamp(tag.getInt("BuzzsawElapsed"), 0, 4); armed = owner != null && elapsed < 4 && tag.getBoolean("BuzzsawArmed"); }
}
