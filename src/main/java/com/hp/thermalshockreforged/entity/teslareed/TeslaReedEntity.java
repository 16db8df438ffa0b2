/*
 * A rooted, never-despawning mob that targets the nearest Monster and attacks by placing a
 * TeslaPulseEntity at the target's position. When an attack attempt comes from the reed,
 * TeslaReedContent cancels it and calls beginAttack, which fires a pulse only when an 80-tick
 * cooldown has run out. baseTick counts that cooldown down on the server; it is saved and clamped
 * on load. Fall damage is ignored.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public final class TeslaReedEntity extends AnimatedPathfinderEntity {
    private int cooldown;
    private boolean submitting;

    public TeslaReedEntity(final EntityType<? extends TeslaReedEntity> type, final Level level) {
        super(type, level, "tesla_reed", 0);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Picks the nearest Monster without needing to see or reach it.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, false));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(final LivingEntity target) {
                // The reed strikes once the goal's attack timer allows and the target is inside
                // this reed's own 5-block reach.
                return this.isTimeToAttack() && TeslaReedEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    public boolean isWithinMeleeAttackRange(final LivingEntity target) {
        // 25 is 5 squared, so the reach is 5 blocks compared against squared distance.
        return this.distanceToSqr(target) <= 25.0;
    }

    @Override
    public boolean removeWhenFarAway(final double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected String movementAnimation(final boolean moving) {
        // The same key whether or not it moves, as the reed has zero movement speed.
        return "0";
    }

    @Override
    protected List<String> procedureAnimations() {
        // Holds the "shoot" name that beginAttack passes to triggerProcedure.
        return List.of("0", "shoot");
    }

    public void beginAttack(final LivingEntity target) {
        // Skips the client, a dead reed, a running cooldown, a nested call while a pulse is being
        // submitted, a self-target and a target in another level.
        if (!(level() instanceof final ServerLevel level) || !this.isAlive()
                || this.cooldown > 0 || this.submitting || target == this || target.level() != level()) {
            return;
        }
        this.submitting = true;
        final boolean accepted;
        try {
            accepted = TeslaPulseEntity.submit(level, target.position());
        } finally {
            this.submitting = false;
        }
        // A rejected pulse costs no cooldown, so the next attempt can try again.
        if (!accepted) {
            return;
        }
        // 80 ticks, four seconds at 20 ticks per second, before another pulse.
        this.cooldown = 80;
        this.triggerProcedure("shoot");
        level.playSound(null, target.blockPosition(), SoundEvents.CONDUIT_ACTIVATE,
                SoundSource.NEUTRAL, 1.0F, 3.0F);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counted down only on the server, where beginAttack reads it.
        if (!this.level().isClientSide && this.cooldown > 0) {
            this.cooldown--;
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(final ServerLevelAccessor level, final DifficultyInstance difficulty,
            final MobSpawnType reason, final SpawnGroupData data) {
        final SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        if (level instanceof final ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 5, 0.1, 0.1, 0.1, 0.1);
        }
        return result;
    }

    @Override
    public boolean hurt(final DamageSource source, final float amount) {
        // Fall damage returns false before super.hurt runs, so it is ignored entirely.
        return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public void addAdditionalSaveData(final CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("TeslaCooldown", this.cooldown);
    }

    @Override
    public void readAdditionalSaveData(final CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Clamped so a save cannot give a negative cooldown or one over 80.
        this.cooldown = Math.clamp(tag.getInt("TeslaCooldown"), 0, 80);
    }

    public static AttributeSupplier.Builder attributes() {
        // Zero movement speed roots the reed, full knockback resistance stops hits from moving it,
        // and 64 follow range lets it pick targets well beyond its 5-block reach.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }
}
