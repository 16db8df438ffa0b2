/*
 * A stationary, persistent flying monster that players destroy by right-clicking it while holding
 * the virustone item. On the first such click it tries to submit a pylon activation at its own
 * position. If that fails, it logs the failure and the pylon stays unactivated and unharmed.
 * Otherwise it marks itself activated, plays a sound and deals itself 330 generic damage, its full
 * maximum health. While it exists, every server tick refreshes the building lock of each player
 * near a point 22 blocks above it. Death is stretched to 60 ticks, with experience deferred until
 * removal and every death flag saved so a reload mid-death neither repeats nor loses them.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GuardianPylonEntity extends Monster implements GeoEntity {

	/**
	 * Texture key synced to clients and saved under "Texture"; it defaults to "surge_pylon" until
	 * setTexture is called.
	 */
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(GuardianPylonEntity.class, EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set only after PylonActivationEntity.submit succeeds, so later virustone clicks on the same
	 * pylon skip submitting again and only replay the sound and damage.
	 */
	private boolean activated;
	/**
	 * Guards the death effect so it is submitted at most once, even if die runs again or the
	 * entity is reloaded while dying.
	 */
	private boolean deathVisualStarted;
	/**
	 * Experience is not dropped at death; dropExperience only records it here and tickDeath drops
	 * it at removal.
	 */
	private boolean experiencePending;
	/**
	 * The killer is kept as a UUID so it survives saving and is looked up again at drop time; if
	 * it is no longer found, the drop gets a null killer.
	 */
	private UUID experienceAttacker;

	public GuardianPylonEntity(EntityType<? extends GuardianPylonEntity> type, Level level) {
		super(type, level);
		this.xpReward = 0;
		this.setPersistenceRequired();
		this.setNoGravity(true);
		// Flying movement with a turn limit of 10 and hovering enabled; with zero movement and
		// flying speed attributes, the pylon does not travel on its own.
		this.moveControl = new FlyingMoveControl(this, 10, true);
	}

	/**
	 * Maximum health of 330 matches the self-damage dealt in mobInteract, so one virustone click
	 * is meant to be lethal.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Monster.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.0D)
				.add(Attributes.MAX_HEALTH, 330.0D)
				.add(Attributes.ARMOR, 0.0D)
				.add(Attributes.ATTACK_DAMAGE, 0.0D)
				.add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.FLYING_SPEED, 0.0D)
				.add(Attributes.STEP_HEIGHT, 0.0D);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "surge_pylon");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		return new FlyingPathNavigation(this, level);
	}

	@Override
	public boolean removeWhenFarAway(double distanceSq) {
		return false;
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource damageSource) {
		return false;
	}

	@Override
	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
	}

	/**
	 * Ignores the argument so no caller can re-enable gravity; aiStep also reapplies it after the
	 * vanilla AI step.
	 */
	@Override
	public void setNoGravity(boolean value) {
		super.setNoGravity(true);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		this.setNoGravity(true);
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Applying the stuck-in-block multiplier each tick scales motion to 0.25 horizontally and
		// 0.05 vertically, so pushes and knockback barely move it.
		this.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25D, 0.05D, 0.25D));
		if (this.level() instanceof ServerLevel serverLevel) {
			// The box is centred 22 blocks up and inflated by 40, giving x and z within 40 of the
			// pylon and y from 18 below to 62 above it.
			Vec3 center = this.position().add(0.0D, 22.0D, 0.0D);
			for (var player : serverLevel.getEntitiesOfClass(Player.class,
					new AABB(center, center).inflate(40.0D), player -> true)) {
				PylonBuildingLock.refresh(player);
			}
		}
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (!this.level().isClientSide) {
			// Every hit on the server, including ones rejected below, first grants one second of
			// very strong regeneration, so chip damage is quickly healed.
			this.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 199));
		}
		// In-fire and drowning damage are refused before vanilla handling, returning false without
		// hurting the pylon.
		return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		super.mobInteract(player, hand);

		if (this.level() instanceof ServerLevel serverLevel && this.isAlive()
				&& player.getMainHandItem().is(AtlasContent.VIRUSTONE.get())) {
			if (!activated) {
				// If scheduling fails, activated stays false and no damage is dealt, so the next
				// virustone click retries the submission.
				if (!PylonActivationEntity.submit(serverLevel, this.position())) {
					ThermalShockReforged.LOGGER.warn(
							"Guardian pylon activation could not be scheduled: pylon={}, player={}",
							this.getUUID(), player.getUUID());
					return InteractionResult.SUCCESS;
				}
				activated = true;
				ThermalShockReforged.LOGGER.debug(
						"Guardian pylon activation committed: pylon={}, player={}, position={}, dimension={}",
						this.getUUID(), player.getUUID(), this.position(), serverLevel.dimension().location());
			}
			serverLevel.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_DEATH, SoundSource.AMBIENT, 1.0F, 3.0F);
			this.hurt(this.damageSources().generic(), 330.0F);
		}
		return InteractionResult.sidedSuccess(this.level().isClientSide);
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Runs only once vanilla die has actually marked the entity dead, and only on the server.
		if (this.dead && !deathVisualStarted && this.level() instanceof ServerLevel serverLevel) {
			deathVisualStarted = true;
			BossDeathEffectEntity.submit(serverLevel, ManglerContent.HERALD_DEATH_EFFECT.get(),
					this.position(), this.getEyeHeight());
		}
	}

	@Override
	protected void dropExperience(Entity killer) {
		experiencePending = true;
		experienceAttacker = killer == null ? null : killer.getUUID();
	}

	@Override
	protected void tickDeath() {
		// Replaces the vanilla death timer: the body lingers until deathTime reaches 60, three
		// seconds at 20 ticks per second.
		this.deathTime++;
		if (this.deathTime >= 60 && !this.isRemoved()) {
			this.remove(RemovalReason.KILLED);
			if (this.level() instanceof ServerLevel serverLevel) {
				if (experiencePending) {
					experiencePending = false;
					// Drops the deferred experience once, clearing the flag first; an attacker no
					// longer present in this level resolves to null.
					super.dropExperience(experienceAttacker == null ? null : serverLevel.getEntity(experienceAttacker));
				}
				serverLevel.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 5, 1.5D, 1.5D, 1.5D, 0.5D);
				// The ambient sound plays on 40% of removals; the particles always spawn.
				if (this.random.nextDouble() < 0.4D) {
					serverLevel.playSound(null, this.blockPosition(), SoundEvents.CONDUIT_AMBIENT_SHORT, SoundSource.NEUTRAL, 1.0F, 1.0F);
				}
			}
		}
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", this.texture());
		tag.putBoolean("PylonActivated", activated);
		tag.putBoolean("PylonDeathVisualStarted", deathVisualStarted);
		tag.putBoolean("PylonExperiencePending", experiencePending);
		if (experienceAttacker != null) {
			tag.putUUID("PylonExperienceAttacker", experienceAttacker);
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("Texture")) {
			this.setTexture(tag.getString("Texture"));
		}
		// Copies a "ForgeData" compound into persistent data only when no "NeoForgeData" compound
		// is present.
		if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
			this.getPersistentData().merge(tag.getCompound("ForgeData"));
		}
		// Missing keys read as false and null, so a save without them loads as unactivated with no
		// pending experience.
		activated = tag.getBoolean("PylonActivated");
		deathVisualStarted = tag.getBoolean("PylonDeathVisualStarted");
		experiencePending = tag.getBoolean("PylonExperiencePending");
		experienceAttacker = tag.hasUUID("PylonExperienceAttacker") ? tag.getUUID("PylonExperienceAttacker") : null;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The procedure controller stays stopped unless animation "0" is triggered by name; both
		// controllers blend over 4 ticks.
		AnimationController<GuardianPylonEntity> procedure = new AnimationController<>(
				this, "procedure", 4, state -> PlayState.STOP
		).triggerableAnim("0", RawAnimation.begin().thenPlay("0"));
		// The movement controller loops "0" but stops while the triggered procedure animation is
		// playing, so the two never run at once.
		controllers.add(new AnimationController<>(
				this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
						? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin().thenLoop("0"))
		));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
