/*
 * Implements the flare core, a stationary 1-health mob that expires or explodes when killed.
 * finalizeSpawn arms a 120-run lifetime and a glow effect. Each tick then queues the core as an
 * end-of-tick task, and endTick counts down and removes it. A death caused by an entity hands the
 * position and killer to CoreDetonation. A synced landed flag, set when a fall ends, switches the
 * client animation, and the texture name is synced for rendering. Both values and the timer state
 * are saved.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class FlareGunCoreEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
	/**
	 * Synced so clients can read it; it defaults to "flare_core".
	 */
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(FlareGunCoreEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<Boolean> LANDED =
			SynchedEntityData.defineId(FlareGunCoreEntity.class, EntityDataSerializers.BOOLEAN);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * End-tick runs left before the core is removed; it starts at 120.
	 */
	private int remaining;
	/**
	 * Set only by finalizeSpawn or a load, so a core created without finalizeSpawn never schedules
	 * itself and never expires.
	 */
	private boolean initialized;
	/**
	 * Saved, so a core whose death was already handled does not detonate again.
	 */
	private boolean deathHandled;

	public FlareGunCoreEntity(final EntityType<? extends FlareGunCoreEntity> type, final Level level) {
		super(type, level);
		this.xpReward = 0;
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.flare_gun_core.prompt"));
		this.setCustomNameVisible(true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Speed 0 means movement goals cannot move it, and 1 health means any accepted hit of at
		// least 1 kills it.
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.0D)
				.add(Attributes.MAX_HEALTH, 1.0D)
				.add(Attributes.ARMOR, 0.0D)
				.add(Attributes.ATTACK_DAMAGE, 0.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.STEP_HEIGHT, 0.0D);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "flare_core");
		builder.define(LANDED, false);
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(final String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
			@Override
			protected boolean canPerformAttack(final LivingEntity entity) {
				// Replaces the default reach check with isWithinMeleeAttackRange; the attack
				// itself uses 0 attack damage.
				return this.isTimeToAttack() && FlareGunCoreEntity.this.isWithinMeleeAttackRange(entity);
			}
		});
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
		this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(5, new FloatGoal(this));
	}

	public boolean isWithinMeleeAttackRange(final LivingEntity entity) {
		// Squared distance is compared with width² plus the target's width; e.g. widths 1 and 0.6
		// give 1.6, about 1.26 blocks.
		return this.distanceToSqr(entity) <= this.getBbWidth() * this.getBbWidth() + entity.getBbWidth();
	}

	@Override
	public boolean hurt(final DamageSource source, final float amount) {
		// Fall damage is refused outright; every other source goes through the normal path.
		return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
	}

	@Override
	public boolean causeFallDamage(final float fallDistance, final float multiplier, final DamageSource source) {
		// Marks the landing on the server before super runs, whose fall damage hurt then refuses.
		if (!this.level().isClientSide) this.entityData.set(LANDED, true);
		return super.causeFallDamage(fallDistance, multiplier, source);
	}

	@Override
	protected SoundEvent getHurtSound(final DamageSource source) {
		return SoundEvents.ANVIL_BREAK;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.ANVIL_BREAK;
	}

	@Override
	public SpawnGroupData finalizeSpawn(final ServerLevelAccessor level, final DifficultyInstance difficulty,
			final MobSpawnType reason, final SpawnGroupData data) {
		final SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
		this.initialized = true;
		this.remaining = 120;
		// Glow for 9000 ticks at amplifier 1, without ambient flag or particles.
		this.addEffect(new MobEffectInstance(MobEffects.GLOWING, 9000, 1, false, false));
		return result;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Restarts the countdown after a spawn or a load, but only for initialized cores.
		if (this.initialized && this.level() instanceof final ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (!this.initialized || this.isRemoved() || !(this.level() instanceof final ServerLevel server)) return;
		ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void endTick(final ServerLevel level) {
		if (!this.initialized || this.isRemoved()) return;
		// Pre-decrement: 120 reaches 0 on the 120th run; a core loaded with 0 goes to -1 and is
		// removed at once.
		if (--this.remaining > 0) return;
		this.discard();
	}

	@Override
	public void die(final DamageSource source) {
		super.die(source);
		// Acts only on the server, once, and only if super really marked the core dead.
		if (!this.dead || this.deathHandled || !(this.level() instanceof final ServerLevel server)) return;
		this.deathHandled = true;
		// Deaths without an attacking entity remove the core the normal way, with no explosion.
		if (source.getEntity() == null) return;
		// The position is captured before discard, and the blast is then started from it.
		final Vec3 origin = this.position();
		this.discard();
		CoreDetonation.submit(server, this.getUUID(), origin, source.getEntity());
	}

	@Override
	public void addAdditionalSaveData(final CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", this.texture());
		tag.putBoolean("FlareCoreLanded", this.entityData.get(LANDED));
		tag.putBoolean("FlareCoreInitialized", this.initialized);
		tag.putInt("FlareCoreRemaining", this.remaining);
		tag.putBoolean("FlareCoreDeathHandled", this.deathHandled);
	}

	@Override
	public void readAdditionalSaveData(final CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Only accept texture names that are valid resource paths.
		if (tag.contains("Texture") && tag.getString("Texture").matches("[a-z0-9_./-]+"))
			this.setTexture(tag.getString("Texture"));
		this.entityData.set(LANDED, tag.getBoolean("FlareCoreLanded"));
		this.initialized = tag.getBoolean("FlareCoreInitialized");
		// Keeps the loaded countdown within 0–120.
		this.remaining = Math.clamp(tag.getInt("FlareCoreRemaining"), 0, 120);
		this.deathHandled = tag.getBoolean("FlareCoreDeathHandled");
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// Before landing the "0" loop plays; after landing it stops and "1" plays once and holds
		// its last frame. Both switch with a 4-tick blend.
		controllers.add(new AnimationController<>(this, "movement", 4,
				state -> this.entityData.get(LANDED) ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
		controllers.add(new AnimationController<>(this, "procedure", 4,
				state -> this.entityData.get(LANDED) ? state.setAndContinue(RawAnimation.begin().thenPlayAndHold("1")) : PlayState.STOP));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
