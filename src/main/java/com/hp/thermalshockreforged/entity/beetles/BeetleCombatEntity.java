/*
 * Base for a GeckoLib-animated hostile beetle mob. Subclasses that are `BeetleThrasherEntity` use
 * the thrasher values for stats, reach, skills and timings; every other subclass uses the crasher
 * values. A melee hit does no damage here: it goes through `beginAttack`, which hands a skill to
 * `BeetleAttackEntity.submit` and, only if that succeeds, starts a cooldown and a movement freeze.
 * Each server tick counts down `cooldown`, `movementLock` and `sleepLock`, and keeps a speed
 * modifier in step with the two locks. Configured stats are applied once the config spec has
 * loaded. Death delays both removal and the experience drop.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** GeckoLib AI mob representing both beetle archetypes through an interchangeable resource texture. */
public abstract class BeetleCombatEntity extends Monster implements GeoEntity {
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(BeetleCombatEntity.class, EntityDataSerializers.STRING);
	/**
	 * True from `startEmergence` until `cooldown` counts down to zero or an attack is committed.
	 * On the client it sends `tickEffects` down its own path.
	 */
	private static final EntityDataAccessor<Boolean> EMERGING = SynchedEntityData.defineId(BeetleCombatEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Id of the transient speed modifier that freezes the mob while a lock is active.
	 */
	private static final ResourceLocation MOVEMENT_LOCK = BeetleContent.id("beetle_movement_lock");
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ticks left before `beginAttack` will run again; counted down on the server only.
	 */
	protected int cooldown;
	/**
	 * Ticks the mob stays frozen after a committed attack; `sleepLock` below freezes it the same
	 * way.
	 */
	protected int movementLock;
	private int sleepLock;
	/**
	 * Makes `applyConfiguredAttributes` run only once; `readAdditionalSaveData` clears it so the
	 * stats are applied again.
	 */
	private boolean attributesApplied;
	/**
	 * When set, `applyConfiguredAttributes` keeps the saved health (capped at the new maximum)
	 * instead of filling it.
	 */
	private boolean loadedFromSave;
	/**
	 * Experience from `dropExperience` is held here with the killer's UUID until `tickDeath`
	 * removes the body.
	 */
	private boolean experiencePending;
	/**
	 * Guards against re-entry into `beginAttack` while `submit` is running.
	 */
	private boolean submittingAttack;
	private UUID experienceAttacker;
	/**
	 * Animation to trigger after the next `super.tick()`; an empty string means none.
	 */
	private String pendingAnimation = "";

	protected BeetleCombatEntity(EntityType<? extends BeetleCombatEntity> type, Level level, String texture, int experience) {
		super(type, level);
		entityData.set(TEXTURE, texture);
		xpReward = experience;
		// Combined with `removeWhenFarAway` returning false, the mob is never despawned.
		setPersistenceRequired();
	}

	public final boolean thrasher() {
		return this instanceof BeetleThrasherEntity;
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String value) {
		entityData.set(TEXTURE, value);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "");
		builder.define(EMERGING, false);
	}

	/**
	 * These defaults match the `BeetleConfig` defaults, which replace them later. The crasher's
	 * default speed is 0, so it only moves if the config raises it.
	 */
	public static AttributeSupplier.Builder createAttributes(boolean thrasher) {
		return Mob.createMobAttributes()
			.add(Attributes.MAX_HEALTH, thrasher ? 45.0D : 82.0D)
			.add(Attributes.ARMOR, thrasher ? 8.0D : 10.0D)
			.add(Attributes.ATTACK_DAMAGE, thrasher ? 3.0D : 8.0D)
			.add(Attributes.MOVEMENT_SPEED, thrasher ? 0.2D : 0.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.KNOCKBACK_RESISTANCE, thrasher ? 0.0D : 1.0D)
			.add(Attributes.STEP_HEIGHT, thrasher ? 0.6D : 1.0D);
	}

	@Override
	protected void registerGoals() {
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		goalSelector.addGoal(thrasher() ? 3 : 2, new MeleeAttackGoal(this, 1.2D, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Replaces the vanilla reach check with the long squared-distance reach below.
				return isTimeToAttack() && BeetleCombatEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		goalSelector.addGoal(thrasher() ? 4 : 3, new RandomStrollGoal(this, 1.0D));
		targetSelector.addGoal(thrasher() ? 5 : 4, new HurtByTargetGoal(this));
	}

	@Override
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// Reach is compared squared: 36 is 6 blocks for the thrasher, 121 is 11 blocks for the
		// crasher.
		return distanceToSqr(target) <= (thrasher() ? 36 : 121);
	}

	@Override
	public boolean doHurtTarget(Entity target) {
		// Returns false because no damage is dealt here; the attack is only started.
		if (target instanceof LivingEntity living) beginAttack(living);
		return false;
	}

	public void beginAttack(LivingEntity victim) {
		// Stops on the client, or while cooling down or already submitting. It also stops on a
		// dead caster or victim, self-targeting, or a victim in another level.
		if (!(level() instanceof ServerLevel server) || !isAlive() || cooldown > 0 || submittingAttack || victim == this || !victim.isAlive() || victim.level() != level()) return;
		// `nextDouble` is in [0,1). With the defaults, a thrasher picks skill 2 70% of the time
		// and skill 3 otherwise; a crasher picks skill 0 10% of the time and skill 1 otherwise.
		boolean first = random.nextDouble() < (thrasher() ?
			BeetleConfig.THRASHER_TRIPLE_CHANCE.get() : BeetleConfig.CRASHER_HEAVY_CHANCE.get());
		// Skills: 0/1 are the crasher's, 2/3 the thrasher's
		int skill = thrasher() ? (first ? 2 : 3) : (first ? 0 : 1);
		// The flag is raised before `submit`, so any nested `beginAttack` call returns early;
		// `finally` clears it even if `submit` throws.
		submittingAttack = true;
		boolean submitted;
		try {
			submitted = BeetleAttackEntity.submit(server, this, victim, skill);
		} finally {
			submittingAttack = false;
		}
		// On failure no cooldown is set, so the next attack attempt can try again.
		if (!submitted) {
			ThermalShockReforged.LOGGER.debug("Beetle attack insertion failed: caster={}, target={}, skill={}",
				getUUID(), victim.getUUID(), skill);
			return;
		}

		// Cooldowns come from the config and freeze lengths are fixed. For example, crasher skill
		// 1 gives 50 ticks of cooldown with the defaults and 25 ticks of freeze.
		cooldown = switch (skill) {
			case 0 -> BeetleConfig.CRASHER_STRIKE_COOLDOWN.get();
			case 1 -> BeetleConfig.CRASHER_DASH_COOLDOWN.get();
			case 2 -> BeetleConfig.THRASHER_TRIPLE_COOLDOWN.get();
			default -> BeetleConfig.THRASHER_DODGE_COOLDOWN.get();
		};
		movementLock = switch (skill) {
			case 0 -> 15;
			case 1 -> 25;
			case 2 -> 18;
			default -> 35;
		};
		entityData.set(EMERGING, false);
		// Applies the freeze at once rather than waiting for the next tick.
		synchronizeMovementLock();
		getNavigation().stop();
		// The crasher turns toward the nearest player in the level, which may not be the victim.
		if (!thrasher()) faceNearestPlayer(server);
		// Skills 0 and 3 play "attack2"; skills 1 and 2 play "attack".
		triggerAnim("procedure", skill == 0 || skill == 3 ? "attack2" : "attack");
		server.playSound(null, victim.blockPosition(), SoundEvents.WOODEN_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 1.0F);
		server.playSound(null, victim.blockPosition(), SoundEvents.IRON_GOLEM_HURT, SoundSource.NEUTRAL, 1.0F,
			thrasher() ? 5.0F : -2.0F);
		ThermalShockReforged.LOGGER.debug("Beetle attack committed: caster={}, target={}, skill={}, cooldown={}",
			getUUID(), victim.getUUID(), skill, cooldown);
	}

	/**
	 * Chooses the player with the smallest squared distance; with no players it does nothing. Body
	 * and head yaw are copied from the new facing so the model turns at once.
	 */
	void faceNearestPlayer(ServerLevel server) {
		ServerPlayer player = server.players().stream().min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(this))).orElse(null);
		if (player == null) return;
		lookAt(EntityAnchorArgument.Anchor.FEET, player.position());
		yBodyRot = getYRot();
		yHeadRot = getYRot();
	}

	protected void startEmergence() {
		// Raises `cooldown` to at least 60 ticks, which also sets how long EMERGING lasts. The
		// "unbury" animation waits for the next tick.
		cooldown = Math.max(cooldown, 60);
		entityData.set(EMERGING, true);
		pendingAnimation = "unbury";
	}

	private void synchronizeMovementLock() {
		if (level().isClientSide) return;
		AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
		// The -1 `ADD_MULTIPLIED_TOTAL` modifier multiplies speed by (1 - 1) = 0 while either lock
		// is above zero. The `hasModifier` check stops it being added twice.
		if (movementLock <= 0 && sleepLock <= 0) speed.removeModifier(MOVEMENT_LOCK);
		else if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(
			MOVEMENT_LOCK, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}

	@Override
	public void tick() {
		// Stats, counters and the lock modifier are updated before `super.tick()`, so AI and
		// movement see this tick's speed.
		if (!level().isClientSide) {
			applyConfiguredAttributes();
			// EMERGING clears only on the tick `cooldown` drops from 1 to 0.
			if (cooldown > 0 && --cooldown == 0) entityData.set(EMERGING, false);
			if (movementLock > 0) movementLock--;
			if (sleepLock > 0) sleepLock--;
			// A thrasher with no player within 8 blocks resets `sleepLock` to 5 every tick. It
			// stays frozen until a player is near, then for up to 5 more ticks.
			if (thrasher() && level().getNearestPlayer(getX(), getY(), getZ(), 8.0D, true) == null) {
				sleepLock = 5;
			}
			synchronizeMovementLock();
		}
		super.tick();
		// Sends the queued animation once and then clears it.
		if (!level().isClientSide && !pendingAnimation.isEmpty()) {
			triggerAnim("procedure", pendingAnimation);
			pendingAnimation = "";
		}
	}

	@Override
	protected void tickEffects() {
		if (level().isClientSide && entityData.get(EMERGING)) {
			// While emerging on the client, effects are ticked over a copy of the list, with an
			// update sent every 600 ticks of duration. Particles come from `LegacyEffectParticles`
			// instead: 1 in 15 ticks when invisible, otherwise 1 in 2. `super` is skipped.
			for (MobEffectInstance effect : new ArrayList<>(getActiveEffects())) {
				effect.tick(this, () -> onEffectUpdated(effect, true, null));
				if (effect.getDuration() % 600 == 0) onEffectUpdated(effect, false, null);
			}
			boolean emit = isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean();
			if (emit) LegacyEffectParticles.emit(this, -1, 2);
			return;
		}
		super.tickEffects();
	}

	@Override
	public void aiStep() {
		super.aiStep();
		updateSwingTime();
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Returning false makes the mob immune to these damage types.
		if (source.is(net.minecraft.world.damagesource.DamageTypes.CACTUS)
			|| source.is(net.minecraft.world.damagesource.DamageTypes.DROWN)
			|| source.is(net.minecraft.world.damagesource.DamageTypes.FALLING_ANVIL)
			|| source.is(net.minecraft.world.damagesource.DamageTypes.WITHER)
			|| source.is(net.minecraft.world.damagesource.DamageTypes.WITHER_SKULL)) return false;
		return super.hurt(source, amount);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.GENERIC_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	@Override
	protected void dropExperience(Entity attacker) {
		// Only records the drop; `tickDeath` performs it.
		experiencePending = true;
		experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// The body is removed after 20 ticks for a thrasher or 60 for a crasher. The pending flag
		// is cleared before the drop so it happens once. A killer no longer in the level becomes
		// null.
		if (++deathTime >= (thrasher() ? 20 : 60) && !isRemoved()) {
			remove(RemovalReason.KILLED);
			if (experiencePending && level() instanceof ServerLevel server) {
				experiencePending = false;
				super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
			}
		}
	}

	private void applyConfiguredAttributes() {
		// Waits until the spec is loaded, retrying every tick. Index 0 is the crasher and 1 the
		// thrasher, matching the `BeetleConfig` arrays.
		if (level().isClientSide || attributesApplied || !BeetleConfig.SPEC.isLoaded()) return;
		int index = thrasher() ? 1 : 0;
		float previous = getHealth();
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(BeetleConfig.HEALTH[index].get());
		getAttribute(Attributes.ARMOR).setBaseValue(BeetleConfig.ARMOR[index].get());
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(BeetleConfig.DAMAGE[index].get());
		getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(BeetleConfig.SPEED[index].get());
		getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(BeetleConfig.RESISTANCE[index].get());
		// Fresh spawns get full health. A loaded mob saved at 70 health with a configured maximum
		// of 45 gets 45.
		setHealth(loadedFromSave ? Math.min(previous, getMaxHealth()) : getMaxHealth());
		attributesApplied = true;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		applyConfiguredAttributes();
		synchronizeMovementLock();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", texture());
		tag.putInt("BeetleCooldown", cooldown);
		tag.putInt("BeetleMovementLock", movementLock);
		tag.putInt("BeetleSleepLock", sleepLock);
		tag.putBoolean("BeetleEmerging", entityData.get(EMERGING));
		tag.putBoolean("BeetleExperiencePending", experiencePending);
		if (experienceAttacker != null) tag.putUUID("BeetleExperienceAttacker", experienceAttacker);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		// Set before `super` loads health, so the later stat application keeps that value.
		loadedFromSave = true;
		super.readAdditionalSaveData(tag);
		attributesApplied = false;
		if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
		// The upper bounds match the largest values the code can produce: the config's maximum
		// cooldown of 72,000, the 35-tick freeze and the 5-tick sleep lock.
		cooldown = Math.clamp(tag.getInt("BeetleCooldown"), 0, 72000);
		movementLock = Math.clamp(tag.getInt("BeetleMovementLock"), 0, 35);
		sleepLock = Math.clamp(tag.getInt("BeetleSleepLock"), 0, 5);
		// EMERGING is restored only while `cooldown` remains, since only `cooldown` reaching zero
		// in `tick` clears it.
		entityData.set(EMERGING, tag.getBoolean("BeetleEmerging") && cooldown > 0);
		// On a thrasher, a hidden, ambient Slowness 255 lasting 5 ticks or fewer is turned into
		// `sleepLock` and removed.
		MobEffectInstance legacySleep = getEffect(MobEffects.MOVEMENT_SLOWDOWN);
		if (thrasher() && legacySleep != null && legacySleep.getAmplifier() == 255
			&& legacySleep.getDuration() <= 5 && legacySleep.isAmbient() && !legacySleep.isVisible()) {
			sleepLock = Math.max(sleepLock, Math.max(0, legacySleep.getDuration()));
			removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
		}
		experiencePending = tag.getBoolean("BeetleExperiencePending");
		experienceAttacker = tag.hasUUID("BeetleExperienceAttacker") ? tag.getUUID("BeetleExperienceAttacker") : null;
		applyConfiguredAttributes();
		synchronizeMovementLock();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The "procedure" controller plays nothing by itself and only runs triggered animations.
		// While one of them plays, the "movement" controller stops. Otherwise it loops "walk" for
		// a moving thrasher (limb swing of at least 0.15) and "idle" in all other cases.
		AnimationController<BeetleCombatEntity> procedure = new AnimationController<>(this, "procedure", 4,
			state -> PlayState.STOP)
			.triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
			.triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"));
		// "unbury" exists only for the crasher, so a thrasher's `startEmergence` animation has no
		// match here.
		if (!thrasher()) procedure.triggerableAnim("unbury", RawAnimation.begin().thenPlay("unbury"));
		controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
			? PlayState.STOP
			: state.setAndContinue(RawAnimation.begin().thenLoop(thrasher() && (state.isMoving()
			|| Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "walk" : "idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
