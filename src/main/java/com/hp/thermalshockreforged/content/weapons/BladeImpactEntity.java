/*
 * Holds a delayed hit as an invisible, physics-free entity placed at the victim's position. submit
 * sets the owner, victim and shock mode and arms the entity before adding it, so onAddedToLevel
 * and each server tick queue it with ServerEndTickTasks, which calls endTick. endTick counts down
 * and, at zero, disarms and removes the entity, then either electrifies the victim or damages
 * everything around the point. The countdown, mode and both UUIDs are saved, and a restored entity
 * stays armed only if both UUIDs were present.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Delayed blade impact that resolves after a countdown of five server end ticks. */
public final class BladeImpactEntity extends Entity implements ServerEndTickTask {
    /**
     * Countdown of endTick calls: from 5, four calls reschedule (leaving 4, 3, 2, 1) and the fifth
     * resolves.
     */
    private int remaining = 5;
    private UUID owner;
    private UUID victim;
    private boolean shock;
    /**
     * True only from submit, or from a load that had both UUIDs, until resolution; an unarmed
     * entity on the server is discarded on its next tick.
     */
    private boolean armed;
    public BladeImpactEntity(EntityType<? extends BladeImpactEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }
    /**
     * Does nothing if the entity type cannot create an instance; if the level refuses the entity,
     * a warning is logged and no impact happens.
     */
    public static void submit(ServerLevel level, LivingEntity victim, LivingEntity owner, boolean shock) {
        BladeImpactEntity entity = WeaponContent.BLADE_IMPACT.get().create(level);
        if (entity == null) return;
        // armed must be set before addFreshEntity so that onAddedToLevel schedules the first
        // endTick.
        entity.owner = owner.getUUID(); entity.victim = victim.getUUID(); entity.shock = shock; entity.armed = true;
        entity.setPos(victim.getX(), victim.getY(), victim.getZ());
        if (!level.addFreshEntity(entity)) ThermalShockReforged.LOGGER.warn("Unable to submit delayed blade impact: victim={}, owner={}", entity.victim, entity.owner);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Staying in one level keeps the owner and victim UUID lookups in endTick in the level where
     * the impact was placed.
     */
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel server) { if (armed) ServerEndTickTasks.schedule(server, getUUID()); else discard(); } }
    @Override public void endTick(ServerLevel level) {
        // Later calls after resolution return here, because resolving clears armed and removes the
        // entity.
        if (!armed || isRemoved()) return;
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // Disarming and discarding come before the effects, but the entity's position is still
        // read afterwards for the sound, particles and damage box.
        armed = false;
        discard();
        if (shock) {
            // The victim is looked up again by UUID; if it is gone or not living, only the sound
            // and particles play. Electrified lasts 240 ticks at amplifier 1, with the ambient and
            // visible flags off.
            if (level.getEntity(victim) instanceof LivingEntity living) living.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 240, 1, false, false));
            level.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "sparkexplode")), SoundSource.NEUTRAL, 0.6F, 3.0F);
            level.sendParticles(WeaponContent.BLUE_PLUS_BLAST.get(), getX(), getY(), getZ(), 1, 0.1, 0.1, 0.1, 0.0);
        } else {
            level.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
            level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), getX(), getY(), getZ(), 5, 1.0, 1.0, 1.0, 0.0);
            // The damage names the owner as its cause only if that entity can still be found in
            // this level.
            DamageSource damage = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS), level.getEntity(owner));
            // Covers 3 blocks on each axis around the impact point, a 6-block cube, and skips the
            // owner, this entity, dropped items and tamed animals; the victim is hit too when in
            // range.
            List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(position(), position()).inflate(3.0), target -> !target.getUUID().equals(owner) && target != this && !(target instanceof ItemEntity) && (!(target instanceof TamableAnimal pet) || !pet.isTame()));
            targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(position())));
            for (Entity target : targets) target.hurt(damage, 10.0F);
        }
        ThermalShockReforged.LOGGER.debug("Delayed blade impact resolved: shock={}, victim={}, owner={}, position={}", shock, victim, owner, position());
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("BladeRemaining", remaining); tag.putBoolean("BladeShock", shock); tag.putBoolean("BladeArmed", armed);
        if (owner != null) tag.putUUID("BladeOwner", owner); if (victim != null) tag.putUUID("BladeVictim", victim);
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing or zero countdown loads as 1, so a restored armed impact resolves on its next
        // endTick; values above 5 load as 5.
        remaining = Math.clamp(tag.getInt("BladeRemaining"), 1, 5); shock = tag.getBoolean("BladeShock");
        owner = tag.hasUUID("BladeOwner") ? tag.getUUID("BladeOwner") : null; victim = tag.hasUUID("BladeVictim") ? tag.getUUID("BladeVictim") : null;
        armed = tag.getBoolean("BladeArmed") && owner != null && victim != null; noPhysics = true; setNoGravity(true);
    }
}
