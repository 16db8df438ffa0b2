/*
 * Shared base for active and dormant monoliths: a persistent, never-despawning mob scaled up in
 * size that ignores fire, fall, cactus and drowning damage. On the server it overwrites its
 * default attributes with config values chosen by slot, 0 for active and 1 for dormant. Attribute
 * setup is tried when the mob is added to a level, on each server tick and after loading. It runs
 * once per spawn or load, and only after the config spec is loaded. It also holds the conversion
 * state that the dormant subclass uses, and saves it.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class MonolithBaseEntity extends AnimatedMonsterEntity {
    private boolean attributesApplied;
    /**
     * Set on load so config setup keeps the saved health, capped at the new maximum, instead of
     * refilling it.
     */
    private boolean loadedFromSave;
    /**
     * Ticks left before another wake attempt; it is counted down in tick and kept within 0 to 20.
     */
    protected int conversionRetry;
    protected boolean converting;
    protected boolean converted;

    protected MonolithBaseEntity(EntityType<? extends MonolithBaseEntity> type, Level level, String texture) {
        super(type, level, texture, 30);
        setPersistenceRequired();
        refreshDimensions();
    }

    /**
     * Decided by class, so the active subclass gets slot 0.
     */
    protected final boolean dormant() { return this instanceof DormantMonolithEntity; }

    /**
     * These defaults match the config defaults and serve until the config has been applied.
     */
    public static AttributeSupplier.Builder createAttributes(boolean dormant) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 160.0)
                .add(Attributes.ARMOR, 16.0)
                .add(Attributes.ATTACK_DAMAGE, dormant ? 12.0 : 14.0)
                .add(Attributes.MOVEMENT_SPEED, dormant ? 0.0 : 0.3)
                .add(Attributes.FOLLOW_RANGE, 128.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.6)
                .add(Attributes.STEP_HEIGHT, 2.0);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Scales the type size by 1.7, for example 1.2 by 7.6 becomes 2.04 by 12.92.
        return super.getDefaultDimensions(pose).scale(1.7F);
    }

    @Override public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // An ignored type returns false before super, so no damage or hurt reaction happens.
        return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN)
                && super.hurt(source, amount);
    }

    private void applyConfiguredAttributes() {
        // If the spec is not loaded yet, it returns early and the next server tick tries again.
        if (level().isClientSide || attributesApplied || !MonolithConfig.SPEC.isLoaded()) return;
        int index = dormant() ? 1 : 0;
        float previous = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(MonolithConfig.HEALTH[index].get());
        getAttribute(Attributes.ARMOR).setBaseValue(MonolithConfig.ARMOR[index].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(MonolithConfig.DAMAGE[index].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(MonolithConfig.SPEED[index].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(MonolithConfig.RESISTANCE[index].get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(MonolithConfig.KNOCKBACK[index].get());
        // A fresh spawn gets full health. A loaded mob keeps its health, capped: for example, 150
        // saved with a new maximum of 120 gives 120.
        setHealth(loadedFromSave ? Math.min(previous, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            // This is cheap once applied, because of the flag check.
            applyConfiguredAttributes();
            if (conversionRetry > 0) conversionRetry--;
        }
        super.tick();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MonolithConversionRetry", conversionRetry);
        tag.putBoolean("MonolithConverted", converted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Marked before the saved health is read, so the config step below keeps that health.
        loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        // Resets the flag so the current config replaces any base values that were restored from
        // the save.
        attributesApplied = false;
        // Clamped so an edited or negative value stays within 0 to 20.
        conversionRetry = Math.clamp(tag.getInt("MonolithConversionRetry"), 0, 20);
        converted = tag.getBoolean("MonolithConverted");
        applyConfiguredAttributes();
        // Forces persistence again, whatever flag the save held.
        setPersistenceRequired();
    }
}
