/*
 * Implements a ground monster that keeps its distance from players and shoots whistler notes
 * instead of striking in melee. Its melee goal "swings" at up to 8 blocks. LegacyContent cancels
 * that attack attempt and calls beginAttack, which applies a configured cooldown and freezes
 * movement for 20 ticks with a speed modifier. It then turns toward the nearest player, plays the
 * attack animation and fires a note. Configured attributes are applied once the combat config is
 * loaded, and the constructor, onAddedToLevel and loading each try. The cooldown and movement lock
 * are saved and clamped when read back.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class SpectreEntity extends AnimatedMonsterEntity {
    /**
     * Id of the transient speed modifier that pins the spectre in place while movementLock is
     * positive.
     */
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "spectre_movement_lock");
    /**
     * Server ticks left before beginAttack will fire again; set from config on each shot and
     * counted down in baseTick.
     */
    private int cooldown;
    /**
     * Server ticks left of the post-shot movement freeze; 20 after each shot, 0 when free.
     */
    private int movementLock;
    /**
     * Guards applyConfiguredAttributes so the config values and the health reset run only once per
     * load.
     */
    private boolean attributesApplied;
    /**
     * Set by readAdditionalSaveData so applyConfiguredAttributes keeps the saved health instead of
     * refilling it.
     */
    private boolean loadedFromSave;

    /**
     * On the client, or before the config is loaded, the attribute call returns early and
     * onAddedToLevel tries again.
     */
    public SpectreEntity(EntityType<? extends SpectreEntity> type, Level level) { super(type, level, "specter", 5); applyConfiguredAttributes(); }
    /**
     * Avoiding players within 6 blocks has priority 1, above the melee goal at 2. canPerformAttack
     * replaces vanilla's reach test with the 8-block range below, so the "melee" attempt can
     * trigger from a distance.
     */
    @Override protected void registerGoals() { super.registerGoals(); goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 6.0f, 1.0, 1.2)); goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) { @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && SpectreEntity.this.isWithinMeleeAttackRange(target); } }); targetSelector.addGoal(3, new HurtByTargetGoal(this)); goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8)); goalSelector.addGoal(5, new RandomLookAroundGoal(this)); targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false)); }
    /**
     * 64.0 is 8 squared, so any target within 8 blocks counts as in range.
     */
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 64.0; }
    @Override protected List<String> procedureAnimations() { return List.of("idle", "attack"); }
    @Override protected String movementAnimation(boolean moving) { return "idle"; }
    /**
     * Returns early unless on the server, alive, not hitting itself, in the same level and off
     * cooldown. With a configured cooldown of 40, the next shot can happen 40 ticks later. The
     * spectre faces the nearest player at any distance, not the victim. The body and previous
     * rotation fields are set to the same yaw so it snaps rather than interpolates. Note damage is
     * ATTACK_DAMAGE times the configured multiplier.
     */
    public void beginAttack(LivingEntity victim) { if (!(level() instanceof ServerLevel server) || !isAlive() || victim == this || victim.level() != level() || cooldown > 0) return; cooldown = CombatConfig.SPECTRE_COOLDOWN.get(); movementLock = 20; syncMovementLock(); server.playSound(null, victim.blockPosition(), SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.0f, 2.0f); Player nearest = level().getNearestPlayer(this, -1); if (nearest != null) { lookAt(EntityAnchorArgument.Anchor.FEET, nearest.position()); setYBodyRot(getYRot()); yBodyRotO = getYRot(); yHeadRotO = getYRot(); } triggerProcedure("attack"); WhistlerNoteEntity.shootSpectre(this, getAttributeValue(Attributes.ATTACK_DAMAGE) * CombatConfig.SPECTRE_NOTE_MULTIPLIER.get()); ThermalShockReforged.LOGGER.debug("Spectre shot: caster={}, victim={}, cooldown={}", getUUID(), victim.getUUID(), cooldown); }
    /**
     * ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by (1 - 1) = 0. The presence check
     * keeps the same id from being added twice while the lock is active.
     */
    private void syncMovementLock() { if (level().isClientSide) return; AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED); if (movementLock > 0) { if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)); } else speed.removeModifier(MOVEMENT_LOCK); }
    /**
     * The lock modifier is removed on the tick the counter reaches exactly 0. From 20, that
     * happens 20 server ticks after the shot.
     */
    @Override public void baseTick() { super.baseTick(); if (level().isClientSide) return; if (cooldown > 0) cooldown--; if (movementLock > 0 && --movementLock == 0) syncMovementLock(); }
    /**
     * Drowning and wither damage are refused before the base hurt logic runs; all other sources
     * behave normally.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return !source.is(DamageTypes.DROWN) && !source.is(DamageTypes.WITHER) && !source.is(DamageTypes.WITHER_SKULL) && super.hurt(source, amount); }
    /**
     * Sounds are looked up by id on each call.
     */
    @Override protected SoundEvent getAmbientSound() { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "whistler_ambient")); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "whistler_hurt")); }
    @Override protected SoundEvent getDeathSound() { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "whistler_death")); }
    /**
     * Health is read before max health is rebased. A new spawn is filled to the configured max. A
     * loaded one keeps its saved health capped at the new max, so saved 30 with a configured max
     * of 20 becomes 20.
     */
    private void applyConfiguredAttributes() { if (level().isClientSide || attributesApplied || !CombatConfig.SPEC.isLoaded()) return; float health = getHealth(); getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.SPECTRE_HEALTH.get()); getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.SPECTRE_ARMOR.get()); getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.SPECTRE_DAMAGE.get()); getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.SPECTRE_SPEED.get()); getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.SPECTRE_FOLLOW_RANGE.get()); getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.SPECTRE_RESISTANCE.get()); getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CombatConfig.SPECTRE_KNOCKBACK.get()); setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth()); attributesApplied = true; }
    /**
     * Transient modifiers are not saved, so the lock modifier is re-added here if a loaded spectre
     * still has lock ticks left.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); applyConfiguredAttributes(); syncMovementLock(); }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("SpectreCooldown", cooldown); tag.putInt("SpectreMovementLock", movementLock); }
    /**
     * loadedFromSave is set before the base read so the restored health is kept. attributesApplied
     * is reset so the config is re-applied on top of the saved values. Cooldown is clamped to
     * 0..72000 and the lock to 0..20.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { loadedFromSave = true; super.readAdditionalSaveData(tag); attributesApplied = false; applyConfiguredAttributes(); cooldown = Math.clamp(tag.getInt("SpectreCooldown"), 0, 72000); movementLock = Math.clamp(tag.getInt("SpectreMovementLock"), 0, 20); syncMovementLock(); }
    /**
     * Defaults used before the config is loaded; applyConfiguredAttributes overwrites all of them
     * except step height.
     */
    public static AttributeSupplier.Builder createAttributes() { return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 25.0).add(Attributes.ARMOR, 4.0).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.KNOCKBACK_RESISTANCE, 0.1).add(Attributes.ATTACK_KNOCKBACK, 0.1).add(Attributes.STEP_HEIGHT, 1.0); }
}
