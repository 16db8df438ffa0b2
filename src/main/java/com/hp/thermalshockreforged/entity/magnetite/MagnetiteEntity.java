/*
 * A hostile mob that uses melee when its target is within a short reach and ranged bullets
 * otherwise, firing MagnetiteBulletEntity with damage scaled from its attack attribute. Its stats
 * start from createAttributes and are overwritten on the server by applyConfiguredAttributes once
 * CombatConfig is loaded. That method is guarded by attributesApplied and retried from the
 * constructor, onAddedToLevel and save loading, and loadedFromSave decides whether health is kept
 * or refilled. It refuses arrow, fall and drowning damage. The normal effect tick is skipped
 * whenever CryoCooldownVisual.tickClientEffects returns true.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public final class MagnetiteEntity extends AnimatedMonsterEntity implements RangedAttackMob {
    /**
     * Set once config values are written, so later calls cannot reset health again.
     */
    private boolean attributesApplied;
    /**
     * Set before the saved data is read, so the reapplied attributes keep the loaded health
     * instead of refilling it.
     */
    private boolean loadedFromSave;

    public MagnetiteEntity(EntityType<? extends MagnetiteEntity> type, Level level) {
        super(type, level, "magnetite", 7);
        applyConfiguredAttributes();
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // The mob's width squared plus the target's width is compared against the squared
        // distance. For width 0.8 and a 0.6-wide player, 0.64 + 0.6 = 1.24, which is about 1.11
        // blocks between centres.
        double reach = getBbWidth() * getBbWidth() + target.getBbWidth();
        return distanceToSqr(target) <= reach;
    }

    private boolean closeTarget() {
        // A null target gives false, so melee cannot start and the ranged goal's own check
        // decides.
        return getTarget() != null && isWithinMeleeAttackRange(getTarget());
    }

    // Melee and ranged goals share a priority; the target's distance decides which one runs.
    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Speed 1.2, and it does not keep chasing a target it cannot see.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            public boolean canUse() {
                return closeTarget() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return closeTarget() && super.canContinueToUse();
            }

            @Override
            public void start() {
                super.start();
                ThermalShockReforged.LOGGER.debug("Magnetite attack mode: entity={}, mode=melee", MagnetiteEntity.this.getUUID());
            }

            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // The custom reach check replaces the default one, so hits land only within the
                // same range that selects melee.
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        // Sits below both attack goals. It flees players within 4 blocks at speed 1.0, or 1.2 when
        // they are close.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 4.0F, 1.0D, 1.2D));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // Targets the nearest player without needing to see or reach it.
        targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        // The interval is read once, when goals are registered. It falls back to 80 ticks if the
        // config is not loaded yet.
        int interval = CombatConfig.SPEC.isLoaded() ? CombatConfig.MAGNETITE_INTERVAL.get() : 80;
        // Fires every interval ticks, moving at speed 1.25, within a 10-block attack radius.
        goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25D, interval, 10.0F) {
            @Override
            public boolean canUse() {
                return !closeTarget() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                // Re-runs the full canUse check every tick, so ranged mode stops as soon as the
                // target comes within melee reach.
                return canUse();
            }

            @Override
            public void start() {
                super.start();
                ThermalShockReforged.LOGGER.debug("Magnetite attack mode: entity={}, mode=ranged", MagnetiteEntity.this.getUUID());
            }
        });
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Damage is attack damage times the configured multiplier. With the default damage of 3.0
        // and a multiplier of 2, a bullet deals 6.
        MagnetiteBulletEntity.shoot(this, target,
                getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.MAGNETITE_BULLET_MULTIPLIER.get(),
                CombatConfig.MAGNETITE_BULLET_KNOCKBACK.get());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Arrow hits, falls and drowning are refused without reaching super, so they cause no
        // damage or knockback.
        if (source.getDirectEntity() instanceof AbstractArrow || source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)) return false;
        return super.hurt(source, amount);
    }

    @Override
    protected void tickEffects() {
        if (!CryoCooldownVisual.tickClientEffects(this, false, (effect, added) -> onEffectUpdated(effect, added, null))) super.tickEffects();
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BLAZE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BLAZE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BLAZE_DEATH; }

    @Override protected List<String> procedureAnimations() { return List.of("idle", "walk", "shield"); }
    /**
     * Walking shows "walk" only while not aggressive; during combat the mob shows "idle".
     */
    @Override protected String movementAnimation(boolean moving) { return moving && !isAggressive() ? "walk" : "idle"; }

    private void applyConfiguredAttributes() {
        // Nothing is done on the client, after a successful application, or before the config
        // loads. The next call site retries in that case.
        if (level().isClientSide || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        // Health is captured before the maximum changes, so a loaded entity can keep its value.
        float previousHealth = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.MAGNETITE_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.MAGNETITE_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.MAGNETITE_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.MAGNETITE_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.MAGNETITE_FOLLOW_RANGE.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.MAGNETITE_RESISTANCE.get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CombatConfig.MAGNETITE_MELEE_KNOCKBACK.get());
        // Loaded entities keep their saved health, capped to the new maximum; fresh ones start full.
        setHealth(loadedFromSave ? Math.min(previousHealth, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Retries for entities whose constructor ran before the config was loaded.
        applyConfiguredAttributes();
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Set before super, which restores the saved health along with the saved attribute base
        // values.
        loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        // The loaded attribute values would replace the configured ones, so the guard is cleared
        // and the current config is applied again on top.
        attributesApplied = false;
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The registered defaults: 35 health, 6 armour, 3 damage, speed 0.3 and a step height of
        // 1.
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.MAX_HEALTH, 35.0D)
                .add(Attributes.ARMOR, 6.0D).add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.KNOCKBACK_RESISTANCE, 0.1D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1D).add(Attributes.STEP_HEIGHT, 1.0D);
    }
}
