/*
 * A stationary mob with no goals that waits for a survival player to come close and then replaces
 * itself with an infestophage. On each server tick, baseTick looks for players in an 18-block cube
 * and sometimes shows block-break particles. If the nearest player inside the 10-block cube is in
 * survival mode, the seed discards itself and spawns the infestophage with a small upward push. It
 * ignores many kinds of damage. Its death lasts 40 ticks, and its experience is held in a flag and
 * a UUID until the end so it still drops after a save and reload.
 */
package com.hp.thermalshockreforged.entity.infestation;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class InfestophageSeedEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Synced so that clients can read which texture to draw; the default is set in
	 * defineSynchedData.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
			InfestophageSeedEntity.class,
			EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by dropExperience and cleared by tickDeath, so the experience drops only once, when the
	 * body is finally removed.
	 */
	private boolean experiencePending;
	/**
	 * Kept as a UUID rather than an entity so it can be saved and looked up again later; it is
	 * null when the death had no source.
	 */
	private UUID experienceSource;

	public InfestophageSeedEntity(EntityType<? extends InfestophageSeedEntity> type, Level level) {
		super(type, level);
		xpReward = 2;
	}

	/**
	 * A movement speed of zero and an empty goal list keep the seed in place, and 2 health makes
	 * it die from almost any damage it accepts.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.0)
				.add(Attributes.MAX_HEALTH, 2.0)
				.add(Attributes.ARMOR, 0.0)
				.add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "texturespringy");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	/**
	 * The name must be one of the triggerable animations registered on the "procedure" controller
	 * in registerControllers.
	 */
	public void setAnimation(String animation) {
		triggerAnim("procedure", animation);
	}

	@Override
	protected void registerGoals() {
	}

	@Override
	public SoundEvent getAmbientSound() {
		return SoundEvents.DRIPSTONE_BLOCK_STEP;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		playSound(SoundEvents.SLIME_JUMP, 0.15F, 1.0F);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.SLIME_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SLIME_DEATH;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Damage is refused when the direct entity is an arrow, a player, a thrown potion or an
		// effect cloud; returning false reports that no damage was taken.
		Entity direct = source.getDirectEntity();
		if (direct instanceof AbstractArrow || direct instanceof Player || direct instanceof ThrownPotion
				|| direct instanceof AreaEffectCloud) {
			return false;
		}
		// These damage types are also refused. Anything else, such as a mob's melee hit, goes
		// through normal handling.
		if (source.is(DamageTypes.IN_FIRE)
				|| source.is(DamageTypes.FALL)
				|| source.is(DamageTypes.CACTUS)
				|| source.is(DamageTypes.DROWN)
				|| source.is(DamageTypes.LIGHTNING_BOLT)
				|| source.is(DamageTypes.EXPLOSION)
				|| source.is(DamageTypes.TRIDENT)
				|| source.is(DamageTypes.FALLING_ANVIL)
				|| source.is(DamageTypes.DRAGON_BREATH)
				|| source.is(DamageTypes.WITHER)
				|| source.is(DamageTypes.WITHER_SKULL)) {
			return false;
		}
		return super.hurt(source, amount);
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	/**
	 * Pushing is off in both directions, so nothing can shove the seed away from where it was
	 * placed.
	 */
	@Override
	protected void doPush(Entity entity) {
	}

	@Override
	protected void pushEntities() {
	}

	@Override
	public void baseTick() {
		super.baseTick();
		if (!(level() instanceof ServerLevel server) || isRemoved()) {
			return;
		}
		// ofSize takes full widths, so the outer box reaches 9 blocks each way from the seed and
		// the inner box reaches 5.
		AABB outer = AABB.ofSize(position(), 18.0, 18.0, 18.0);
		AABB inner = AABB.ofSize(position(), 10.0, 10.0, 10.0);
		List<Player> players = server.getEntitiesOfClass(Player.class, outer, player -> true);
		// A 5% chance per tick gives about one burst every 20 ticks while any player is in the
		// outer box.
		if (!players.isEmpty() && random.nextDouble() < 0.05) {
			// Block-break particles of the block underneath
			server.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, blockPosition(), Block.getId(server.getBlockState(blockPosition().below())));
		}

		Player nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (Player player : players) {
			// Only players whose box touches the inner box compete, and the nearest is chosen by
			// squared distance.
			if (player.getBoundingBox().intersects(inner)) {
				double distance = distanceToSqr(player);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearest = player;
				}
			}
		}
		// Only the nearest player is checked, so a nearby creative player stops the hatch even if
		// a survival player stands farther inside the box.
		if (isDeadOrDying() || !(nearest instanceof ServerPlayer player)
				|| player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
			return;
		}

		// Discarding first ends the seed's ticking; blockPosition still gives its last position
		// for the spawn, sound and particles.
		discard();
		InfestophageEntity spawned = InfestationEntities.INFESTOPHAGE.get().spawn(
				server,
				blockPosition(),
				MobSpawnType.MOB_SUMMONED);
		// The spawn can return null, in which case only the sound and particles are produced.
		if (spawned != null) {
			spawned.setDeltaMovement(0.0, 0.3, 0.0);
		}
		server.playSound(null,
				blockPosition(),
				SoundEvents.WITHER_BREAK_BLOCK,
				SoundSource.NEUTRAL,
				0.5F,
				0.0F);
		server.sendParticles(ParticleTypes.POOF,
				getX(),
				getY(),
				getZ(),
				30,
				0.8,
				1.0,
				0.8,
				0.2);
	}

	@Override
	protected void dropExperience(Entity source) {
		// Instead of dropping experience now, the drop is recorded and done later in tickDeath.
		experiencePending = true;
		experienceSource = source == null ? null : source.getUUID();
	}

	@Override
	protected void tickDeath() {
		deathTime++;
		// The body lasts 40 ticks; the server alone handles the drop and removal.
		if (deathTime < 40 || !(level() instanceof ServerLevel server) || isRemoved()) {
			return;
		}
		if (experiencePending) {
			experiencePending = false;
			// If the source is gone or not loaded, getEntity gives null and the experience drops
			// with no source.
			super.dropExperience(experienceSource == null ? null : server.getEntity(experienceSource));
		}
		// Death poof particles on clients
		server.broadcastEntityEvent(this, (byte) 60);
		remove(RemovalReason.KILLED);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Keeps the swing-progress counter advancing each tick.
		updateSwingTime();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", texture());
		tag.putBoolean("ExperiencePending", experiencePending);
		if (experienceSource != null) {
			tag.putUUID("ExperienceSource", experienceSource);
		}
		// On load, deathTime is limited to 0..40. For example, a saved value of 55 becomes 40, the
		// next tickDeath raises it to 41, and the body is removed.
		tag.putInt("SeedDeathTime", deathTime);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// If the key is missing, the default texture set in defineSynchedData stays.
		if (tag.contains("Texture")) {
			setTexture(tag.getString("Texture"));
		}
		experiencePending = tag.getBoolean("ExperiencePending");
		experienceSource = tag.hasUUID("ExperienceSource") ? tag.getUUID("ExperienceSource") : null;
		deathTime = Math.max(0, Math.min(40, tag.getInt("SeedDeathTime")));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Its handler always returns STOP, so this controller plays only animations that are
		// triggered on it.
		AnimationController<InfestophageSeedEntity> procedure = new AnimationController<>(
				this,
				"procedure",
				4,
				state -> PlayState.STOP)
						.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
						.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
		// Loops idle except while the procedure controller is playing a triggered animation, so
		// the two controllers never play at the same time.
		controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP
				: state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
