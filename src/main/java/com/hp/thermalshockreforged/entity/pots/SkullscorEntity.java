/*
 * Defines a small spider-like ground monster that is animated with GeckoLib and carries a synced
 * texture name. Its goals make it chase players and gardenlings and hit them within two blocks.
 * Experience on death is recorded in dropExperience, saved with the entity, and paid out by
 * tickDeath once 20 death ticks pass and the entity is removed. Three animation controllers share
 * state. The "procedure" controller plays clips triggered through setAnimation. The "movement"
 * controller loops walk or idle unless a triggered clip is playing. The "attacking" controller
 * replays the attack clip while a swing is active.
 */
package com.hp.thermalshockreforged.entity.pots;

import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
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

public final class SkullscorEntity extends Monster implements GeoEntity {
	/**
	 * The texture name is synced from server to clients so renderers can pick the skin, and it
	 * defaults to "skullscor".
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SkullscorEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by dropExperience and cleared by tickDeath when the drop actually happens. It is saved
	 * so it survives an unload partway through death.
	 */
	private boolean experiencePending;
	/**
	 * The killer's UUID rather than the entity, so it can be written to NBT and looked up again at
	 * drop time; null when there was no killer.
	 */
	private UUID experienceAttacker;
	/**
	 * Only the attacking controller touches this. It is set when a swing starts and cleared 7 game
	 * ticks later, and lastSwing holds the game time at the start.
	 */
	private boolean swinging;
	private long lastSwing;

	public SkullscorEntity(EntityType<? extends SkullscorEntity> entity, Level level) {
		super(entity, level);
		xpReward = 3;
	}

	/**
	 * Must be put through EntityAttributeCreationEvent, as PotContent does. It gives 8 health, 4
	 * armor and 2 attack damage, and targets are sought within 16 blocks.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.MAX_HEALTH, 8)
				.add(Attributes.ARMOR, 4)
				.add(Attributes.ATTACK_DAMAGE, 2)
				.add(Attributes.FOLLOW_RANGE, 16)
				.add(Attributes.ATTACK_KNOCKBACK, 0.8)
				.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "skullscor");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		// Setting the name pushes it to tracking clients through entity data, and it is saved
		// under the "Texture" key.
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// The name must be one registered on the "procedure" controller in registerControllers:
		// idle, walk or attack. While it plays, the movement controller stops.
		triggerAnim("procedure", animation);
	}

	@Override
	protected void registerGoals() {
		// Lower numbers win when goals compete, so attacking beats strolling and looking around.
		// canPerformAttack combines the goal's cooldown with this class's own two-block range
		// check.
		goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return isTimeToAttack() && SkullscorEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		targetSelector.addGoal(2, new HurtByTargetGoal(this));
		goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
		goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
		// Players are the first natural target and gardenlings the second. HurtByTargetGoal at
		// priority 2 lets retaliation take precedence over both.
		targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		targetSelector.addGoal(7, new NearestAttackableTargetGoal<>(this, GardenlingEntity.class, false, false));
	}

	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Squared distance is compared to 4, giving a 2-block reach. A target 1.5 blocks away
		// gives 2.25 and is in range; one 2.1 away gives 4.41 and is not.
		return distanceToSqr(target) <= 4;
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.SPIDER_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.SPIDER_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SPIDER_DEATH;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.SPIDER_STEP, 0.15F, 1);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Keeps swing progress advancing, so getAttackAnim, which the attacking controller reads,
		// reflects melee swings.
		updateSwingTime();
	}

	// Experience is held back until the entity is removed in tickDeath.
	@Override
	protected void dropExperience(Entity entity) {
		// Nothing drops here. The flag and the killer are recorded so tickDeath can perform the
		// drop after removal.
		experiencePending = true;
		experienceAttacker = entity == null ? null : entity.getUUID();
	}

	@Override
	protected void tickDeath() {
		deathTime++;
		// The isRemoved check limits removal and the drop to one pass, even if ticking continues
		// past 20.
		if (deathTime >= 20 && !isRemoved()) {
			remove(Entity.RemovalReason.KILLED);
			// The flag is cleared before the drop, so a later pass cannot pay twice, and only the
			// server drops. If the killer is no longer in the level, getEntity yields null and the
			// drop proceeds without one.
			if (experiencePending && level() instanceof ServerLevel server) {
				experiencePending = false;
				super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
			}
		}
	}

	@Override
	public void addAdditionalSaveData(CompoundTag nbt) {
		super.addAdditionalSaveData(nbt);
		nbt.putString("Texture", texture());
		nbt.putBoolean("SkullscorExperiencePending", experiencePending);
		if (experienceAttacker != null) {
			nbt.putUUID("SkullscorExperienceAttacker", experienceAttacker);
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag nbt) {
		super.readAdditionalSaveData(nbt);
		// Saves without a texture key keep the default name defined in defineSynchedData.
		if (nbt.contains("Texture")) {
			setTexture(nbt.getString("Texture"));
		}
		experiencePending = nbt.getBoolean("SkullscorExperiencePending");
		experienceAttacker = nbt.hasUUID("SkullscorExperienceAttacker") ? nbt.getUUID("SkullscorExperienceAttacker") : null;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
		// This predicate always stops, so the controller plays nothing by itself and only runs
		// clips triggered by name.
		AnimationController<SkullscorEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String animation : new String[]{"idle", "walk", "attack"}) {
			procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
		}
		registrar.add(new AnimationController<>(this, "movement", 4, state -> {
			if (procedure.isPlayingTriggeredAnimation()) {
				return PlayState.STOP;
			}
			// Walk loops when the entity is moving or its limb swing is at least 0.15; otherwise
			// idle loops. For example, a swing amount of 0.1 while standing gives idle.
			return state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"));
		}));
		registrar.add(new AnimationController<>(this, "attacking", 4, state -> {
			// A positive attack progress while no swing is active marks the start of a new swing.
			if (getAttackAnim(state.getPartialTick()) > 0 && !swinging) {
				swinging = true;
				lastSwing = level().getGameTime();
			}
			// A swing that starts at game tick 100 clears at tick 107, so the attack clip is only
			// restarted inside that 7-tick window.
			if (swinging && lastSwing + 7 <= level().getGameTime()) {
				swinging = false;
			}
			// The attack clip restarts only after the previous play has stopped.
			// forceAnimationReset lets the same one-shot clip play again.
			if (swinging && state.getController().getAnimationState() == AnimationController.State.STOPPED) {
				state.getController().forceAnimationReset();
				return state.setAndContinue(RawAnimation.begin().thenPlay("attack"));
			}
			return PlayState.CONTINUE;
		}));
		// Added last, after the two controllers whose predicates refer to it.
		registrar.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
