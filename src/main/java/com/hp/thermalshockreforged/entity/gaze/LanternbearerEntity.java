/*
 * Defines a melee monster with skeleton sounds whose death hands off to LanternDeathEntity for a
 * delayed explosion. Its goals make it chase and hit visible players or whoever hurt it, wander
 * and look around. die plays the explode animation and submits the blast task with the mob's
 * attack damage, guarded by a saved flag so one entity submits it at most once. Animation names,
 * transition timing and the death duration are supplied to the AnimatedMonsterEntity base through
 * overrides.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class LanternbearerEntity extends AnimatedMonsterEntity {
	private boolean deathCommitted;

	public LanternbearerEntity(EntityType<? extends LanternbearerEntity> type, Level level) {
		super(type, level, "lanternbearer", 8);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// canPerformAttack is narrowed to this class's own range test instead of the default reach
		// check, and it still waits for the goal's attack cooldown. The false argument stops
		// pursuit once the target is out of sight.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 0.8, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return isTimeToAttack() && LanternbearerEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		// setAlertOthers makes nearby lanternbearers also target whoever hurt this one.
		this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		// Targets the nearest player it can see, whether or not a path to that player exists.
		this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
	}

	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Compares the squared distance with this mob's width squared plus the target's width,
		// which is not squared. A 0.6-wide player gives 0.36 + 0.6 = 0.96, a reach of about 0.98
		// blocks between the two positions.
		return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();
	}

	@Override
	protected int deathDuration() {
		return 25;
	}

	@Override
	protected void tickEffects() {
		// When CryoCooldownVisual handles the effect tick and returns true, the normal effect tick
		// is skipped.
		if (!CryoCooldownVisual.tickClientEffects(this, false, (effect, refresh) -> onEffectUpdated(effect, refresh, null)))
			super.tickEffects();
	}

	@Override
	protected int animationTransitionTicks() {
		return 2;
	}

	@Override
	protected List<String> procedureAnimations() {
		// These names must match the animation definitions. "explode" is triggered from die.
		return List.of("idle", "walk", "explode");
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Nothing happens if super.die did not mark the mob dead, if the blast was already
		// committed, or on the client.
		if (!this.dead || this.deathCommitted || !(level() instanceof ServerLevel server))
			return;
		// The flag is set before submitting, so a repeated die call cannot submit a second blast.
		this.deathCommitted = true;
		triggerProcedure("explode");
		// Passes the current attack damage, so the base 3.0 gives a damage scale of 1 and any
		// attack modifiers raise or lower the blast.
		LanternDeathEntity.submit(server, position(), getAttributeValue(Attributes.ATTACK_DAMAGE));
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.SKELETON_AMBIENT;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "bone_hit"));
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SKELETON_DEATH;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Saved so that a corpse reloaded mid-death does not trigger the blast again.
		tag.putBoolean("LanternDeathCommitted", this.deathCommitted);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.deathCommitted = tag.getBoolean("LanternDeathCommitted");
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.MAX_HEALTH, 24.0).add(Attributes.ARMOR, 4.0).add(Attributes.ATTACK_DAMAGE, 3.0)
				.add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.STEP_HEIGHT, 0.6);
	}
}
