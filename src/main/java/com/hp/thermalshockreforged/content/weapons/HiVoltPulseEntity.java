/*
 * Runs the Hi-Volt effect from an invisible entity with no physics, advanced by
 * ServerEndTickTasks. submit spawns it at the user and records the user's UUID as owner. A plain
 * pulse only plays a sound at stage 16 and ends. An overcharged pulse deals a damage wave at once
 * and another on each even stage up to 18, applies ELECTRIFIED at stage 20 and ends at 122. Each
 * wave hits the entities in a box around the spawn point, except the pulse itself and the owner.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.status.StatusContent;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Server-end-tick Hi-Volt presentation clock and damage owner. */
public final class HiVoltPulseEntity extends Entity implements ServerEndTickTask {
    private UUID owner;
    private int elapsed;
    private boolean electric;
    private boolean armed;

    public HiVoltPulseEntity(EntityType<? extends HiVoltPulseEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void submit(ServerLevel level, LivingEntity user, boolean overcharged) {
        HiVoltPulseEntity pulse = WeaponContent.HI_VOLT_PULSE.get().create(level);
        if (pulse == null) return;
        pulse.setPos(user.position());
        pulse.owner = user.getUUID();
        pulse.electric = overcharged;
        pulse.armed = true;
        // If the world rejects the entity, no wave fires and nothing is logged.
        if (!level.addFreshEntity(pulse)) return;
        // The first overcharged wave fires right after spawning, before any stage, so with the
        // even stages 2 to 18 there are ten waves in all.
        if (overcharged) pulse.pulse(level);
        ThermalShockReforged.LOGGER.debug(
                "Hi-Volt sequence started: task={}, owner={}, electric={}, anchor={}",
                pulse.getUUID(), pulse.owner, overcharged, pulse.position());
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
            // The pulse is rescheduled on each entity tick while armed; an unarmed one, such as a
            // reload that failed the checks in readAdditionalSaveData, is discarded.
            if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
            else discard();
        }
    }

    @Override public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) return;

        // Stages count from 1. On the last stage the entity is discarded first, but the rest of
        // the method still runs, so the stage 16 or 122 sound plays.
        int stage = ++this.elapsed;
        int duration = this.electric ? 122 : 16;
        if (stage >= duration) {
            this.armed = false;
            this.discard();
        }

        if (!this.electric) {
            if (stage == 16) {
                level.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                        SoundSource.NEUTRAL, 0.7f, 3f);
            }
            if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        if (stage <= 18 && stage % 2 == 0) pulse(level);
        if (stage == 20) {
            for (Entity entity : targets(level)) {
                if (entity instanceof LivingEntity living) {
                    // Only living targets get ELECTRIFIED, for 360 ticks, while the damage waves
                    // hit any entity in range.
                    living.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 360));
                }
            }
            level.playSound(null, this.blockPosition(),
                    BuiltInRegistries.SOUND_EVENT.get(
                            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "galvanitehurt")),
                    SoundSource.NEUTRAL, 1.0f, 7f);
            level.playSound(null, this.blockPosition(), SoundEvents.IRON_GOLEM_HURT,
                    SoundSource.NEUTRAL, 0.7f, 5f);
        }
        if (stage == 120 || stage == 122) {
            level.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.NEUTRAL, 0.7f, 4f);
        }
        if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    /**
     * The box is the spawn point grown by 2.5 in every direction, a 5-block cube. The owner and
     * the pulse itself are excluded, and a null owner excludes nothing further.
     */
    private List<Entity> targets(ServerLevel level) {
        List<Entity> targets = level.getEntitiesOfClass(Entity.class,
                new AABB(this.position(), this.position()).inflate(2.5),
                target -> target != this && !target.getUUID().equals(this.owner));
        // Damage calculation and application are ordered by distance from the wave center.
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(this.position())));
        return targets;
    }

    private void pulse(ServerLevel level) {
        level.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.NEUTRAL, 0.8f, 4f);
        // registryOrThrow and getHolderOrThrow throw if the damage type is not registered, which
        // aborts the wave.
        DamageSource source = new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
        // Each wave builds a fresh target list, so entities that move into or out of range between
        // waves are picked up or dropped.
        for (Entity target : targets(level)) target.hurt(source, 1.5f);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.owner != null) tag.putUUID("HiVoltOwner", this.owner);
        tag.putInt("HiVoltElapsed", this.elapsed);
        tag.putBoolean("HiVoltElectric", this.electric);
        tag.putBoolean("HiVoltArmed", this.armed);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        this.owner = tag.hasUUID("HiVoltOwner") ? tag.getUUID("HiVoltOwner") : null;
        // electric is read first because it sets the clamp bound for elapsed. armed also needs an
        // owner, a stage below the duration and the saved flag; for example, a plain pulse saved
        // at 16 loads unarmed.
        this.electric = tag.getBoolean("HiVoltElectric");
        this.elapsed = Math.clamp(tag.getInt("HiVoltElapsed"), 0, this.electric ? 122 : 16);
        this.armed = this.owner != null && this.elapsed < (this.electric ? 122 : 16)
                && tag.getBoolean("HiVoltArmed");
    }
}
