/*
 * Stationary, persistent dormant form of the crasher. On the server it waits for a survival player
 * to come close, then spawns a real crasher at its position and discards itself. Each tick it
 * scans an 18-block cube, picks the nearest player whose box meets a 10-block cube, and waits 20
 * ticks before retrying if the spawn is rejected. It ignores many damage types, cannot be pushed,
 * never despawns, and holds its experience until a 40-tick death animation ends.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.ThermalShockReforged;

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
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class DormantBeetleCrasherEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Texture name synced to clients and defaulting to texturespringy; it is saved under Texture
	 * and restored only when that key exists.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(DormantBeetleCrasherEntity.class, EntityDataSerializers.STRING);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set once a replacement crasher has been added; after that baseTick does nothing beyond the
	 * base tick.
	 */
	private boolean converted;
	/**
	 * Ticks left before the next conversion attempt after a rejected spawn; values loaded from a
	 * save are clamped to 0..20.
	 */
	private int retryDelay;
	/**
	 * Experience is held back from the moment of death until tickDeath finishes, and the attacker
	 * is kept by UUID so the pending drop survives a save.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;

	public DormantBeetleCrasherEntity(final EntityType<? extends DormantBeetleCrasherEntity> type, final Level level) {
		super(type, level);
		this.xpReward = 2;
		// Set again on every load.
		this.setPersistenceRequired();
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Two health and zero movement speed, so it does not walk.
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 2.0).add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 0.0)
				.add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "texturespringy");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Only a living, unconverted entity on the server runs the conversion logic.
		if (!(this.level() instanceof ServerLevel server) || !this.isAlive() || this.converted) {
			return;
		}
		// While a retry delay counts down, the player scan is skipped.
		if (this.retryDelay > 0) {this.retryDelay--;return;}
		// AABB.ofSize is centred on the entity, so this reaches 9 blocks each way; with nobody
		// there, no particles or checks run.
		final List<Player> nearby = server.getEntitiesOfClass(Player.class, AABB.ofSize(this.position(), 18, 18, 18), p -> true);
		if (nearby.isEmpty()) {
			return;
		}
		// Occasional block-break particles of the block underneath
		if (this.random.nextDouble() < 0.05) {
			// About a 5% chance per tick; the event carries the state id of the block one below
			// the entity's position.
			server.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.blockPosition(), Block.getId(server.getBlockState(BlockPos.containing(this.getX(), this.getY() - 1.0, this.getZ()))));
		}
		// The trigger cube reaches 5 blocks each way; e.g. players at squared distances 9 and 16
		// that are both inside it yield the one at 9.
		final AABB trigger = AABB.ofSize(this.position(), 10, 10, 10);
		Player closest = null;
		var distance = Double.MAX_VALUE;
		for (final var player : nearby) {
			if (!player.getBoundingBox().intersects(trigger)) {
				continue;
			}
			if (player.distanceToSqr(this) < distance) {
				closest = player;
				distance = player.distanceToSqr(this);
			}
		}
		// The nearest player decides alone: if that player is not in survival, nothing happens
		// this tick even when another survival player is inside the trigger.
		if (!(closest instanceof ServerPlayer player) || player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
			return;
		}
		// Creating with a spawn type runs the crasher's finalizeSpawn, which starts its emergence.
		final var replacement = BeetleContent.CRASHER.get().create(server, null, this.blockPosition(), MobSpawnType.MOB_SUMMONED, false, false);
		// Any failure, including a cancelled spawn or a refused addFreshEntity, keeps this entity
		// and waits 20 ticks before trying again.
		if (replacement == null || replacement.isRemoved() || replacement.isSpawnCancelled() || !server.addFreshEntity(replacement)) {
			this.retryDelay = 20;
			ThermalShockReforged.LOGGER.debug("Dormant beetle conversion rejected: source={}, position={}", this.getUUID(), this.blockPosition());
			return;
		}
		// Marked before discard so no later tick can convert a second time.
		this.converted = true;
		// Small upward push, with hasImpulse set so the new crasher's velocity is sent to clients.
		replacement.setDeltaMovement(0.0, 0.3, 0.0);
		replacement.hasImpulse = true;
		server.playSound(null, this.blockPosition(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.NEUTRAL, 0.5F, 0.0F);
		server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 30, 0.8, 1.0, 0.8, 0.2);
		ThermalShockReforged.LOGGER.debug("Dormant beetle converted: source={}, replacement={}, position={}", this.getUUID(), replacement.getUUID(), this.blockPosition());
		// discard removes the entity without dying, so conversion yields no loot or experience.
		this.discard();
	}

	@Override
	public boolean hurt(final DamageSource source, final float amount) {
		// Returns false, with no damage, for any listed source, such as a player's direct hit,
		// arrows, potions, fire, falls, explosions or wither; every other source takes the normal
		// hurt path.
		return !source.is(DamageTypes.IN_FIRE) && !(source.getDirectEntity() instanceof AbstractArrow) && !(source.getDirectEntity() instanceof Player) && !(source.getDirectEntity() instanceof ThrownPotion)
				&& !(source.getDirectEntity() instanceof AreaEffectCloud) && !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN)
				&& !source.is(DamageTypes.LIGHTNING_BOLT) && !source.is(DamageTypes.EXPLOSION) && !source.is(DamageTypes.TRIDENT) && !source.is(DamageTypes.FALLING_ANVIL)
				&& !source.is(DamageTypes.DRAGON_BREATH) && !source.is(DamageTypes.WITHER) && !source.is(DamageTypes.WITHER_SKULL) && super.hurt(source, amount);
	}

	@Override
	public boolean isPushable() {
		// Together with the empty push methods, this keeps it where it was placed.
		return false;
	}

	@Override
	protected void doPush(final Entity entity) {
	}

	@Override
	protected void pushEntities() {
	}

	@Override
	public boolean removeWhenFarAway(final double distance) {
		// Never removed for distance.
		return false;
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Advances the arm-swing timer on every AI step.
		this.updateSwingTime();
	}

	// Experience is deferred until the death animation finishes in tickDeath
	@Override
	protected void dropExperience(final Entity attacker) {
		// Only records the request, storing a null attacker as null; the real drop happens in
		// tickDeath.
		this.experiencePending = true;
		this.experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// Counts death ticks and returns until deathTime reaches 40, e.g. a death starting at 0
		// ends on its 40th tick; an already removed entity does nothing.
		if (++this.deathTime < 40 || this.isRemoved()) {
			return;
		}
		this.remove(RemovalReason.KILLED);
		if (this.experiencePending && this.level() instanceof ServerLevel server) {
			this.experiencePending = false;
			// The pending flag is cleared first so the drop happens once; the attacker is looked
			// up by UUID and becomes null if it is not in this level.
			super.dropExperience(this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
		}
	}

	@Override
	public void addAdditionalSaveData(final CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", this.texture());
		tag.putBoolean("BeetleConverted", this.converted);
		tag.putInt("BeetleRetryDelay", this.retryDelay);
		tag.putBoolean("BeetleExperiencePending", this.experiencePending);
		// The attacker UUID is written only when present, and its absence loads as null.
		if (this.experienceAttacker != null) {
			tag.putUUID("BeetleExperienceAttacker", this.experienceAttacker);
		}
	}

	@Override
	public void readAdditionalSaveData(final CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("Texture")) {
			this.entityData.set(TEXTURE, tag.getString("Texture"));
		}
		this.converted = tag.getBoolean("BeetleConverted");
		// Clamped so a saved value can never give a negative delay or one above 20 ticks.
		this.retryDelay = Math.clamp(tag.getInt("BeetleRetryDelay"), 0, 20);
		this.experiencePending = tag.getBoolean("BeetleExperiencePending");
		this.experienceAttacker = tag.hasUUID("BeetleExperienceAttacker") ? tag.getUUID("BeetleExperienceAttacker") : null;
		// Forces persistence even if the loaded tag said otherwise.
		this.setPersistenceRequired();
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// One controller, named movement with a 4-tick transition, always loops the idle
		// animation.
		controllers.add(new AnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// Returns the cache created once for this instance.
		return this.animations;
	}
}
