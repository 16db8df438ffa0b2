/*
 * Defines a flying summoned monster with a fixed lifespan that hunts other monsters. finalizeSpawn
 * starts a 320-tick countdown, and baseTick decrements it on the server and discards the entity
 * when it runs out; the count is saved and clamped on load. The goals target the nearest Monster,
 * close in with a melee goal that uses a custom reach test, and otherwise wander within a 16-block
 * cube. Gravity, pushing and fall damage are suppressed, and hurt refuses damage whose direct
 * source is a player. It also carries a synced texture string and a GeckoLib controller that
 * always loops the idle animation.
 */
package com.hp.thermalshockreforged.entity.qo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Flying, short-lived summon that hunts monsters and ignores damage dealt directly by players. */
public final class ThermoidEntity extends Monster implements GeoEntity {
	/**
	 * Synced string that defaults to "thermoid" in defineSynchedData, is saved under the Texture
	 * key and is returned by texture(); only loading a save changes it here.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ThermoidEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ticks of life left, set only by finalizeSpawn and by loading; it starts at 0, so an instance
	 * that skips finalizeSpawn and has no saved count is discarded on its first server tick.
	 */
	private int remainingTicks;

	public ThermoidEntity(EntityType<? extends ThermoidEntity> type, Level level) {
		super(type, level);
		// No experience is dropped when it is killed.
		this.xpReward = 0;
		this.setCustomName(Component.translatable("entity.thermal_shock_reforged.thermoid.display_name"));
		this.setCustomNameVisible(true);
		// Kept from despawning; removeWhenFarAway also returns false, so only the lifespan or
		// death removes it.
		this.setPersistenceRequired();
		this.setNoGravity(true);
		// Flying controller that turns at most 10 degrees per step and hovers in place when idle,
		// paired with the FlyingPathNavigation from createNavigation.
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	/**
	 * Knockback resistance 1.0 fully cancels knockback, and follow range 64 bounds how far
	 * targeting searches.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.30D)
			.add(Attributes.MAX_HEALTH, 75.0D)
			.add(Attributes.ARMOR, 100.0D)
			.add(Attributes.ATTACK_DAMAGE, 10.0D)
			.add(Attributes.FOLLOW_RANGE, 64.0D)
			.add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
			.add(Attributes.ATTACK_KNOCKBACK, 2.0D)
			.add(Attributes.FLYING_SPEED, 0.30D)
			.add(Attributes.STEP_HEIGHT, 0.60D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "thermoid");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		return new FlyingPathNavigation(this, level);
	}

	@Override
	protected void registerGoals() {
		// Targets any Monster, which includes other ThermoidEntity instances; sight of the target
		// isn't required but a reachable path is.
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, true));
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.5D, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Compares squared distance with its own width squared plus the target's plain
				// width; with both widths at 1.0 the limit is 2.0, so hits land within about 1.41
				// blocks.
				return this.isTimeToAttack() && ThermoidEntity.this.distanceToSqr(target) <= (ThermoidEntity.this.getBbWidth() * ThermoidEntity.this.getBbWidth()) + target.getBbWidth();
			}
		});
		this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D, 20) {
			@Override
			protected Vec3 getPosition() {
				// Picks a point up to 16 blocks away on each axis: a roll of 0.75 gives
				// (0.75*2-1)*16 = 8 blocks on that axis, and vertical offsets are included because
				// the entity flies.
				return ThermoidEntity.this.position().add(
					(ThermoidEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
					(ThermoidEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
					(ThermoidEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
			}
		});
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
		SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
		// 20 ticks per second times 16 gives 320 ticks, which matches the upper clamp in
		// readAdditionalSaveData.
		this.remainingTicks = 20 * 16;
		if (world instanceof ServerLevel server) server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 5, 0.1D, 0.1D, 0.1D, 0.1D);
		return result;
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// The countdown runs only on the server; the client just receives the removal.
		if (!(this.level() instanceof ServerLevel server)) return;
		if (--this.remainingTicks <= 0) {
			this.discard();
			// The particles use the position read after discard, marking where the entity
			// vanished.
			server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 5, 0.001D, 0.001D, 0.001D, 0.0D);
		}
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Because of short-circuit order, super.hurt (and with it damage and the hurt sound) runs
		// only when the direct entity is not a player and DefectorMachinistEntity.ignores returns
		// false; otherwise false is returned and nothing happens.
		return !(source.getDirectEntity() instanceof Player) && !DefectorMachinistEntity.ignores(source) && super.hurt(source, amount);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	/**
	 * This empty body, the empty pushEntities and isPushable returning false together keep the
	 * entity from pushing or being pushed by collisions.
	 */
	@Override
	protected void doPush(Entity entity) {
	}

	@Override
	protected void pushEntities() {
	}

	@Override
	public void setNoGravity(boolean noGravity) {
		// Ignores the argument, so no caller can turn gravity back on.
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Reasserts no-gravity after every AI step.
		this.setNoGravity(true);
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
		return false;
	}

	@Override
	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos position) {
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
	protected void tickDeath() {
		// Replaces the normal death sequence: after 20 ticks the entity is removed as KILLED, and
		// this method spawns no death particles.
		this.deathTime++;
		if (this.deathTime >= 20) this.remove(RemovalReason.KILLED);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", this.texture());
		tag.putInt("ThermoidRemainingTicks", this.remainingTicks);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("Texture")) this.entityData.set(TEXTURE, tag.getString("Texture"));
		// A missing key reads as 0, and any saved value is clamped to 0..320, so a loaded Thermoid
		// never outlives a fresh lifespan.
		this.remainingTicks = Math.clamp(tag.getInt("ThermoidRemainingTicks"), 0, 20 * 16);
		// Reapplied after loading so the flags hold whatever the saved tag contained.
		this.setPersistenceRequired();
		this.setNoGravity(true);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// A single controller with a 4-tick transition that always loops idle, whatever the entity
		// is doing.
		controllers.add(new AnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
