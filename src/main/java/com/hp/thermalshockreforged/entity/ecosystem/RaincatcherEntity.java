/*
 * Defines a hostile GeckoLib-animated skeleton-like monster that chases and melee-attacks players,
 * calls others for help when hurt, and flees monoliths. Its texture name lives in synced entity
 * data and is saved to and loaded from NBT. The melee goal uses the class's own reach test, and
 * the sounds come from vanilla skeleton events plus a mod-registered hurt sound. A procedure
 * controller plays only animations fired through setAnimation, while a movement controller picks
 * run, walk or idle from aggression and motion, yielding to any triggered animation.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class RaincatcherEntity extends Monster implements GeoEntity {
	/**
	 * Synced so the client renderer reads the texture the server sets or loads.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RaincatcherEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

	public RaincatcherEntity(EntityType<? extends RaincatcherEntity> type, Level level) {
		super(type, level);
		xpReward = 3;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.2D).add(Attributes.MAX_HEALTH, 11.0D).add(Attributes.ARMOR, 1.0D)
			.add(Attributes.ATTACK_DAMAGE, 3.0D).add(Attributes.FOLLOW_RANGE, 32.0D)
			.add(Attributes.STEP_HEIGHT, 0.6D);
	}

	@Override protected void defineSynchedData(SynchedEntityData.Builder data) {
		super.defineSynchedData(data);
		data.define(TEXTURE, "raincatcher");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		triggerAnim("procedure", animation);
	}

	@Override protected void registerGoals() {
		// Chases at 1.7 times base speed; false means it drops the chase once it can no longer see
		// the target.
		goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.7D, false) {
			/** Attacks once the cooldown is over and the target is within reach. */
			@Override protected boolean canPerformAttack(LivingEntity target) {
				// An attack lands only when the cooldown has run out and the target passes this
				// class's reach test rather than the default one.
				return isTimeToAttack() && isWithinMeleeAttackRange(target);
			}
		});
		// When hurt, it targets the attacker, and setAlertOthers makes nearby raincatchers target
		// that attacker too.
		targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
		goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
		goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		// Targets the nearest player it can see (true); false means it need not be able to path
		// all the way there.
		targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
		goalSelector.addGoal(6, new AvoidEntityGoal<>(
			this, LivingEntity.class, 6.0F, 1.0D, 1.2D, entity -> EcosystemContent.hasType(entity, "monolith")
		));
	}

	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Squared distance is compared to this mob's width squared plus the target's width: with
		// both 0.6 wide, 0.36 + 0.6 = 0.96, so it reaches a bit under one block.
		return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();
	}

	@Override public SoundEvent getAmbientSound() {
		return net.minecraft.sounds.SoundEvents.SKELETON_AMBIENT;
	}

	@Override protected void playStepSound(net.minecraft.core.BlockPos pos, BlockState state) {
		playSound(net.minecraft.sounds.SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
	}

	@Override protected SoundEvent getHurtSound(DamageSource source) {
		// The hurt sound is looked up by id in the sound registry on each call.
		return BuiltInRegistries.SOUND_EVENT.get(
			ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "bone_hit")
		);
	}

	@Override protected SoundEvent getDeathSound() {
		return net.minecraft.sounds.SoundEvents.SKELETON_DEATH;
	}

	@Override public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", texture());
	}

	@Override public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Saves without the key keep the default "raincatcher" texture.
		if (tag.contains("Texture")) {
			setTexture(tag.getString("Texture"));
		}
	}

	@Override public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Its predicate always returns STOP, so it plays only animations fired by name, which are
		// "idle", "walk", "run" and "walk2", blending over 4 ticks.
		AnimationController<RaincatcherEntity> procedure = new AnimationController<>(
			this, "procedure", 4, state -> PlayState.STOP
		).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
			.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
			.triggerableAnim("run", RawAnimation.begin().thenPlay("run"))
			.triggerableAnim("walk2", RawAnimation.begin().thenPlay("walk2"));
		data.add(
			new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP
				: state.setAndContinue(RawAnimation.begin().thenLoop(
					isAggressive() && state.isMoving() ? "run"
						: !isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F)
							? "walk" : "idle"
				)))
		);
		data.add(procedure);
	}

	@Override public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
