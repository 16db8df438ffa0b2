/*
 * Represents a pending magnetic blast for one bomb. submit copies the bomb's UUID, variant,
 * position and attack damage, adds this entity to the level, and schedules it. Each server tick
 * reschedules an end-of-tick callback, and after 10 such callbacks the blast plays its sound and
 * particle, affects nearby living entities nearest first, then discards the source bomb and
 * itself. An unarmed instance discards itself on its next tick.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class MagneticDetonationEntity extends Entity implements ServerEndTickTask {
    private UUID source;
    /**
     * Counts endTick calls; the blast happens on the call that brings this to 0.
     */
    private int remaining = 10;
    private boolean epsilon;
    private float damage;
    private boolean armed;

    public MagneticDetonationEntity(EntityType<? extends MagneticDetonationEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, MagneticBombEntity bomb) {
        MagneticDetonationEntity task = ProjectileContent.MAGNETIC_DETONATION.get().create(level);
        if (task == null) return false;
        task.source = bomb.getUUID();
        task.epsilon = bomb.epsilon();
        task.setPos(bomb.position());
        double configured = bomb.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // NaN or infinite damage becomes 0 and negative damage is raised to 0, so the blast never
        // heals or propagates invalid values.
        task.damage = Double.isFinite(configured) ? (float) Math.max(0.0, configured) : 0.0F;
        task.armed = true;
        // On failure the bomb keeps its fuse at 1 and submits a new task on its next end tick.
        if (!level.addFreshEntity(task)) return false;
        ServerEndTickTasks.schedule(level, task.getUUID());
        return true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Stays in its level, since it refers to the source bomb by UUID in that level.
     */
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }
    /**
     * An unarmed task, such as one loaded without a source, is discarded on the server's next
     * tick.
     */
    @Override public void tick() { super.tick(); if (this.level() instanceof ServerLevel level) { if (!this.armed) this.discard(); else ServerEndTickTasks.schedule(level, this.getUUID()); } }

    @Override
    public void endTick(ServerLevel level) {
        // The countdown advances only while armed; with remaining 10, the first nine calls return
        // here.
        if (this.isRemoved() || !this.armed || --this.remaining > 0) return;
        // Disarming first means any later endTick or tick cannot repeat the blast.
        this.armed = false;
        level.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "magnet_bomb")), SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(), this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        // The 8-wide box reaches 4 blocks each way. Players, the source bomb, and bombs of the
        // same variant are excluded, so an epsilon blast can still affect a normal bomb and the
        // reverse.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, AABB.ofSize(this.position(), 8.0, 8.0, 8.0), entity -> !(entity instanceof Player) && !entity.getUUID().equals(this.source) && (!(entity instanceof MagneticBombEntity bomb) || bomb.epsilon() != this.epsilon));
        // Nearest targets are handled first.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.position())));
        for (LivingEntity target : targets) {
            // The epsilon variant only applies slowness for 30 ticks at amplifier 12 and deals no
            // damage; the normal variant damages only when its damage is positive.
            if (this.epsilon) target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 12));
            else if (this.damage > 0.0F) target.hurt(level.damageSources().generic(), this.damage);
        }
        // The source bomb is removed only if it is still present in this level.
        if (this.source != null && level.getEntity(this.source) instanceof MagneticBombEntity bomb) bomb.discard();
        this.discard();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (this.source != null) tag.putUUID("MagneticSource", this.source); tag.putInt("MagneticRemaining", this.remaining); tag.putBoolean("Epsilon", this.epsilon); tag.putFloat("MagneticDamage", this.damage); tag.putBoolean("Armed", this.armed); }
    /**
     * Remaining is clamped to 1..10, so a missing tag (read as 0) fires on the next endTick.
     * Damage is limited to 0..2048, and the task counts as armed only when a source UUID was
     * saved.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { this.source = tag.hasUUID("MagneticSource") ? tag.getUUID("MagneticSource") : null; this.remaining = Math.clamp(tag.getInt("MagneticRemaining"), 1, 10); this.epsilon = tag.getBoolean("Epsilon"); this.damage = Float.isFinite(tag.getFloat("MagneticDamage")) ? Math.clamp(tag.getFloat("MagneticDamage"), 0.0F, 2048.0F) : 0.0F; this.armed = tag.getBoolean("Armed") && this.source != null; }
}
