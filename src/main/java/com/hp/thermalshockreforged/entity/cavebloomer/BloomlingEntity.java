/*
 * Implements a hostile mob in two variants chosen by entity type: the dandy is smaller, gives no
 * experience and turns its melee hit into a volley, while the budding bloomer arms a death burst
 * when damage from an entity kills it. submitBurst hands an armed burst to a separate
 * BloomlingBurstEntity task, retrying every 20 ticks until one exists; only completeBurst with
 * that task's UUID disarms it. Summons carry an owner and an expiry on the SummonLedger clock,
 * checked in tick and beginVolley. Server-side counters run down in tick, and the state is saved
 * and clamped on load so an armed burst resumes after a reload.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BloomlingEntity extends Monster implements GeoEntity {
	/**
	 * Model stem kept in synced entity data so clients see the same value; it defaults to the
	 * budding stem and the constructor overwrites it per variant.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
			BloomlingEntity.class,
			EntityDataSerializers.STRING
	);
	/**
	 * Fixed id of the movement-lock speed modifier; hasModifier and removeModifier use this same
	 * id to find it again.
	 */
	private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath(
			"thermal_shock_reforged",
			"bloomling_movement_lock"
	);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	@Nullable
	private UUID summonOwner;
	/**
	 * Tick on the SummonLedger clock at which a summoned bloomling is discarded; a negative value
	 * means no expiry, since every check needs zero or more.
	 */
	private long summonExpiresAt = -1L;
	/**
	 * Set once the spawn particle and sound have played, and saved, so the effect does not repeat
	 * for this entity.
	 */
	private boolean initialized;
	/**
	 * Guards die so the death burst is armed only once, even if die runs again or after a reload.
	 */
	private boolean deathCommitted;
	/**
	 * Experience drop deferred from dropExperience to the end of tickDeath; the attacker is kept
	 * by UUID and looked up again at drop time.
	 */
	private boolean experiencePending;
	@Nullable
	private UUID experienceAttacker;
	@Nullable
	private UUID attackTarget;
	/**
	 * Ticks before another volley may start; set to 120 and counted down in tick.
	 */
	private int cooldown;
	/**
	 * Ticks left with movement speed zeroed; when tick brings it to zero the modifier is removed.
	 */
	private int movementLock;
	/**
	 * 0 means no burst armed, 1 the dandy volley, 2 the budding death burst; on load any kind not
	 * matching the variant becomes 0.
	 */
	private int burstKind;
	/**
	 * Count handed to the burst task at submission; zeroed once a task accepts it.
	 */
	private int burstRemaining;
	@Nullable
	private UUID burstTask;
	/**
	 * Ticks to wait before submitBurst tries again after a failed submission.
	 */
	private int burstRetry;
	/**
	 * Sound origin passed to the task: the target's position for a volley, the bloomling's own for
	 * a death burst.
	 */
	private Vec3 soundOrigin = Vec3.ZERO;
	private double targetEyeHeight;
	private double burstDamage;

	public BloomlingEntity(EntityType<? extends BloomlingEntity> type, Level level) {
		super(type, level);
		// getType is already set by the super constructor, so dandy() works here; dandies give no
		// experience.
		this.xpReward = this.dandy() ? 0 : 10;
		// Synced data is defined during the super constructor, so the variant's stem can be
		// written right after it.
		this.setTexture(this.modelStem());
		// Dimensions depend on the variant scale, so they are recomputed once the type is known.
		this.refreshDimensions();
	}

	public boolean dandy() {
		return this.getType() == CavebloomerContent.DANDY.get();
	}

	public String modelStem() {
		return this.dandy() ? "dandybloomer" : "budding_bloomer";
	}

	/**
	 * The dandy gets 10 health and no armour, the budding bloomer 20 health and 4 armour; all
	 * other values are shared.
	 */
	public static AttributeSupplier.Builder createAttributes(boolean dandy) {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, dandy ? 10.0 : 20.0)
				.add(Attributes.ARMOR, dandy ? 0.0 : 4.0)
				.add(Attributes.ATTACK_DAMAGE, 6.0)
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.FOLLOW_RANGE, 16.0)
				.add(Attributes.ATTACK_KNOCKBACK, 0.6)
				.add(Attributes.STEP_HEIGHT, 1.0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "budding_bloomer");
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// The names "empty" and "undefined" are ignored; anything else is triggered on the
		// "procedure" controller built in registerControllers.
		if (!"empty".equals(animation) && !"undefined".equals(animation)) {
			this.triggerAnim("procedure", animation);
		}
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		// Dandy hitboxes are 80% of the base size, e.g. a base width of 1.0 becomes 0.8.
		return super.getDefaultDimensions(pose).scale(this.dandy() ? 0.8F : 1.0F);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Target and movement goals sit in separate selectors, so their priority numbers do not
		// compete.
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				// Reach compares squared distance with the bloomling's squared width plus the
				// target's unsquared width; with widths 0.8 and 0.6 the limit is 0.64 + 0.6 =
				// 1.24, about 1.11 blocks.
				return this.isTimeToAttack()
						&& BloomlingEntity.this.distanceToSqr(target) <= BloomlingEntity.this.getBbWidth() * BloomlingEntity.this.getBbWidth() + target.getBbWidth();
			}
		});
		this.goalSelector.addGoal(3, new PanicGoal(this, 1.5));
		this.goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0));
		this.targetSelector.addGoal(5, new HurtByTargetGoal(this));
		this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(7, new FloatGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		// Never despawns because of distance from players.
		return false;
	}

	// Stays in its dimension while a burst is armed.
	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		return this.burstKind == 0 && super.canChangeDimensions(from, to);
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.SPIDER_STEP;
	}

	private SoundEvent sound(String name) {
		// Looks the sound up by name in this mod's namespace in the sound registry.
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name));
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		this.playSound(this.sound("budbloomer_ambient"), 0.15F, 1.0F);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return this.sound("budbloomer_hurt");
	}

	@Override
	protected SoundEvent getDeathSound() {
		// The dandy reuses its hurt sound on death.
		return this.sound(this.dandy() ? "budbloomer_hurt" : "budbloomer_death");
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Fall damage is dropped entirely and reported as no hit; every other source takes the
		// normal path.
		return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
	}

	@Override
	public SpawnGroupData finalizeSpawn(
			ServerLevelAccessor world,
			DifficultyInstance difficulty,
			MobSpawnType reason,
			@Nullable SpawnGroupData data
	) {
		SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, data);
		// Runs only on the server and only once per entity, guarded by the saved flag.
		if (!this.initialized && world instanceof ServerLevel server) {
			this.initialized = true;
			server.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(), this.getX(), this.getEyeY(), this.getZ(), 1, 0.001, 0.001, 0.001, 0.0);
			server.playSound(null, this.blockPosition(), SoundEvents.SHULKER_TELEPORT, SoundSource.HOSTILE, 1.0F, 1.0F);
		}
		return result;
	}

	@Override
	public boolean doHurtTarget(Entity target) {
		// Dandies deal no melee damage: the melee goal's hit starts a volley instead and reports
		// no hit.
		if (!this.dandy()) return super.doHurtTarget(target);
		this.beginVolley(target);
		return false;
	}

	public void beginVolley(Entity target) {
		if (!(this.level() instanceof ServerLevel server)) return;
		// A volley needs a living dandy against another living entity in the same level, with the
		// cooldown spent and no burst armed.
		if (!this.dandy() || !this.isAlive() || target == this || !target.isAlive()
				|| target.level() != this.level() || this.cooldown > 0 || this.burstKind != 0) return;
		// An overdue summon is discarded here instead of attacking.
		if (this.expireIfDue(server)) return;
		// A summon about to expire is extended to at least 20 ticks past now, e.g. clock 1000 with
		// expiry 1010 becomes 1020, and the ledger entry is rewritten under the same entity id.
		if (this.summonOwner != null && this.summonExpiresAt >= 0L && this.summonExpiresAt < SummonLedger.clock(server) + 20L) {
			this.summonExpiresAt = SummonLedger.clock(server) + 20L;
			SummonLedger.get(server).replace(this.summonOwner, this.getUUID(), this.getUUID(), this.summonExpiresAt);
		}
		// Cooldown and lock are set before arming, so speed drops to zero at once and no second
		// volley starts while this one runs.
		this.cooldown = 120;
		this.movementLock = 75;
		this.updateMovementLock();
		this.setAnimation("volley");
		// Arms kind 1 with a count of 20 at the target's position and eye height, at the plain
		// attack damage.
		this.armBurst(1, 20, target.position(), target.getEyeHeight(), target.getUUID(), 1.0);
		// armBurst has just set soundOrigin to the target's position, so the priming sound plays
		// at the target's block, pitched up to 3.0.
		server.playSound(null, BlockPos.containing(this.soundOrigin), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0F, 3.0F);
	}

	private void armBurst(
			int kind,
			int remaining,
			Vec3 sound,
			double eyeHeight,
			@Nullable UUID target,
			double multiplier
	) {
		this.burstKind = kind;
		this.burstRemaining = remaining;
		this.soundOrigin = sound;
		this.targetEyeHeight = eyeHeight;
		this.attackTarget = target;
		// Damage scales the current attack damage: 6.0 for a volley and 6.0 × 5/3 = 10.0 for a
		// death burst with the default attribute; non-finite results become 0.
		var baseDamage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
		this.burstDamage = Double.isFinite(baseDamage) ? Math.clamp(baseDamage, 0.0, Float.MAX_VALUE) : 0.0;
		// Submission is tried at once; if it fails, tick retries it.
		this.submitBurst();
	}

	private void submitBurst() {
		if (!(this.level() instanceof ServerLevel server)) return;
		// Skips when nothing is armed, a task is already known, a retry delay is running or the
		// entity is removed, so an armed burst is not submitted twice while its task is known.
		if (this.burstKind == 0 || this.burstTask != null || this.burstRetry > 0 || this.isRemoved()) return;
		// The task gets the expiry only for summoned bloomlings; others pass -1.
		var task = BloomlingBurstEntity.submit(
				server,
				this,
				this.burstKind,
				this.burstRemaining,
				this.soundOrigin,
				this.attackTarget,
				this.targetEyeHeight,
				this.burstDamage,
				this.summonOwner == null ? -1L : this.summonExpiresAt
		);
		// A returned task takes over the count; a null result starts a 20-tick delay that tick
		// counts down before the next try.
		if (task != null) {
			this.burstTask = task.getUUID();
			this.burstRemaining = 0;
		} else {
			this.burstRetry = 20;
			ThermalShockReforged.LOGGER.debug(
					"Bloomling burst insertion failed: caster={}, kind={}",
					this.getUUID(),
					this.burstKind
			);
		}
	}

	void completeBurst(UUID task) {
		// Only the current task can disarm the burst, so a completion from any other task UUID
		// changes nothing.
		if (task.equals(this.burstTask)) {
			this.burstKind = 0;
			this.burstTask = null;
			this.burstRemaining = 0;
		}
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Resubmits a burst restored from save without a task, now that the entity is in a level.
		this.submitBurst();
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// super.die may leave the entity not dead, and die can run again; those cases and the
		// client skip the death burst.
		if (!this.dead || this.deathCommitted || !(this.level() instanceof ServerLevel)) return;
		this.deathCommitted = true;
		// Only the budding variant bursts, and only when the damage came from an entity; the burst
		// centres on its own position with no target.
		if (!this.dandy() && source.getEntity() != null) {
			this.armBurst(2, 40, this.position(), 0.0, null, 5.0 / 3.0);
		}
	}

	/**
	 * A null owner turns the expiry check and the ledger release into no-ops.
	 */
	public void bindSummon(@Nullable UUID owner, long expiresAt) {
		this.summonOwner = owner;
		this.summonExpiresAt = expiresAt;
	}

	/**
	 * discard goes through remove, which cancels a running burst and releases the ledger slot.
	 */
	public boolean expireIfDue(ServerLevel server) {
		if (this.summonOwner != null && this.summonExpiresAt >= 0L && SummonLedger.clock(server) >= this.summonExpiresAt) {
			this.discard();
			return true;
		}
		return false;
	}

	@Override
	public void remove(RemovalReason reason) {
		// The task is handed this caster on every removal, unloading included.
		if (this.burstTask != null && this.level() instanceof ServerLevel server
				&& server.getEntity(this.burstTask) instanceof BloomlingBurstEntity task) {
			task.captureCaster(this);
			// A killed caster leaves its burst running.
			if (reason.shouldDestroy() && reason != RemovalReason.KILLED) task.cancel();
		}
		// The ledger slot is released only by removals that destroy the entity, so an unloaded
		// summon keeps its place.
		if (reason.shouldDestroy() && this.summonOwner != null && this.level() instanceof ServerLevel server) {
			SummonLedger.get(server).release(this.summonOwner, this.getUUID());
		}
		super.remove(reason);
	}

	@Override
	public void tick() {
		if (this.level() instanceof ServerLevel server) {
			// An expired summon is discarded before anything else, and the vanilla tick is skipped
			// for it.
			if (this.expireIfDue(server)) return;
			if (this.cooldown > 0) this.cooldown--;
			// The modifier is touched only on the tick the counter reaches zero.
			if (this.movementLock > 0 && --this.movementLock == 0) this.updateMovementLock();
			if (this.burstRetry > 0) this.burstRetry--;
			// Called every server tick, so a failed submission retries once burstRetry has reached
			// zero.
			this.submitBurst();
		}
		// Skips the vanilla tick if the steps above removed the entity.
		if (!this.isRemoved()) super.tick();
	}

	private void updateMovementLock() {
		AttributeInstance attribute = this.getAttribute(Attributes.MOVEMENT_SPEED);
		// ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by 1 - 1 = 0, so 0.3 becomes
		// 0; hasModifier keeps it from being added twice.
		if (this.movementLock > 0 && !attribute.hasModifier(MOVEMENT_LOCK)) {
			// Transient modifiers are not saved with the attribute, so loading re-applies the lock
			// from the saved counter.
			attribute.addTransientModifier(new AttributeModifier(
					MOVEMENT_LOCK,
					-1.0,
					AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
			));
		} else if (this.movementLock == 0) {
			// Removing the modifier at zero restores the attribute's own speed.
			attribute.removeModifier(MOVEMENT_LOCK);
		}
	}

	@Override
	protected void dropExperience(Entity attacker) {
		// Records the drop instead of performing it; tickDeath performs it after removal.
		this.experiencePending = true;
		this.experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// The body lasts 20 ticks for a dandy and 40 for a budding bloomer; the isRemoved check
		// makes this branch run once.
		if (++this.deathTime >= (this.dandy() ? 20 : 40) && !this.isRemoved()) {
			this.remove(RemovalReason.KILLED);
			// The attacker is looked up again by UUID; if it is no longer loaded, the drop gets
			// null.
			if (this.experiencePending && this.level() instanceof ServerLevel server) {
				this.experiencePending = false;
				super.dropExperience(this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
			}
		}
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Null UUIDs are left out, and loading maps a missing key back to null.
		if (this.summonOwner != null) tag.putUUID("BloomSummonOwner", this.summonOwner);
		tag.putLong("BloomSummonExpiresAt", this.summonExpiresAt);
		tag.putString("Texture", this.texture());
		tag.putBoolean("BloomInitialized", this.initialized);
		tag.putBoolean("BloomDeathCommitted", this.deathCommitted);
		tag.putBoolean("BloomExperiencePending", this.experiencePending);
		if (this.experienceAttacker != null) tag.putUUID("BloomExperienceAttacker", this.experienceAttacker);
		if (this.attackTarget != null) tag.putUUID("BloomAttackTarget", this.attackTarget);
		tag.putInt("BloomCooldown", this.cooldown);
		tag.putInt("BloomMovementLock", this.movementLock);
		tag.putInt("BloomBurstKind", this.burstKind);
		tag.putInt("BloomBurstRemaining", this.burstRemaining);
		tag.putBoolean("BloomBurstUsesEndTicks", true);
		tag.putInt("BloomBurstRetry", this.burstRetry);
		if (this.burstTask != null) tag.putUUID("BloomBurstTask", this.burstTask);
		tag.putDouble("BloomSoundX", this.soundOrigin.x);
		tag.putDouble("BloomSoundY", this.soundOrigin.y);
		tag.putDouble("BloomSoundZ", this.soundOrigin.z);
		tag.putDouble("BloomTargetEyeHeight", this.targetEyeHeight);
		tag.putDouble("BloomBurstDamage", this.burstDamage);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.summonOwner = tag.hasUUID("BloomSummonOwner") ? tag.getUUID("BloomSummonOwner") : null;
		// A missing expiry key reads as -1, meaning no expiry.
		this.summonExpiresAt = tag.contains("BloomSummonExpiresAt") ? tag.getLong("BloomSummonExpiresAt") : -1L;
		// Without a saved texture the constructor's variant stem stays.
		if (tag.contains("Texture")) this.setTexture(tag.getString("Texture"));
		this.initialized = tag.getBoolean("BloomInitialized");
		this.deathCommitted = tag.getBoolean("BloomDeathCommitted");
		this.experiencePending = tag.getBoolean("BloomExperiencePending");
		this.experienceAttacker = tag.hasUUID("BloomExperienceAttacker") ? tag.getUUID("BloomExperienceAttacker") : null;
		this.attackTarget = tag.hasUUID("BloomAttackTarget") ? tag.getUUID("BloomAttackTarget") : null;
		// Counters are clamped to the ranges this class sets: cooldown 0 to 120, lock 0 to 75,
		// retry 0 to 20.
		this.cooldown = Math.clamp(tag.getInt("BloomCooldown"), 0, 120);
		this.movementLock = Math.clamp(tag.getInt("BloomMovementLock"), 0, 75);
		this.burstKind = tag.getInt("BloomBurstKind");
		this.burstTask = tag.hasUUID("BloomBurstTask") ? tag.getUUID("BloomBurstTask") : null;
		// The count is capped at the variant's own count, e.g. a saved 55 on a dandy becomes 20.
		this.burstRemaining = Math.clamp(tag.getInt("BloomBurstRemaining"), 0, this.dandy() ? 20 : 40);
		// An armed burst without a task is raised to a count of at least 1 before it is
		// resubmitted.
		if (this.burstTask == null && this.burstKind != 0) this.burstRemaining = Math.max(1, this.burstRemaining);
		this.burstRetry = Math.clamp(tag.getInt("BloomBurstRetry"), 0, 20);
		// Only the kind matching the variant survives, 1 for a dandy and 2 for a budding bloomer;
		// anything else disarms.
		if (this.burstKind != (this.dandy() ? 1 : 2)) this.burstKind = 0;
		double x = tag.getDouble("BloomSoundX");
		double y = tag.getDouble("BloomSoundY");
		double z = tag.getDouble("BloomSoundZ");
		// A non-finite saved position falls back to the entity's own position and disarms the
		// burst.
		if (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)) this.soundOrigin = new Vec3(x, y, z);
		else {
			this.soundOrigin = this.position();
			this.burstKind = 0;
		}
		double eyeHeight = tag.getDouble("BloomTargetEyeHeight");
		// Eye height is clamped to 0 to 100 and damage to the float range, with non-finite values
		// read as 0.
		this.targetEyeHeight = Double.isFinite(eyeHeight) ? Math.clamp(eyeHeight, 0.0, 100.0) : 0.0;
		double storedDamage = tag.getDouble("BloomBurstDamage");
		this.burstDamage = Double.isFinite(storedDamage) ? Math.clamp(storedDamage, 0.0, Float.MAX_VALUE) : 0.0;
		// Re-applies or clears the speed modifier from the restored lock count.
		this.updateMovementLock();
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Holds only triggered clips; its handler returns STOP, so without a trigger it plays
		// nothing.
		var procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String clip : new String[]{"Idle", "walk", "volley"}) {
			procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
		}
		controllers.add(new AnimationController<>(this, "movement", 4, state -> {
			// The movement controller stands aside while a triggered clip plays.
			if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
			// Counts as still when not moving and the limb swing amount is below 0.15.
			if (!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15f)) {
				// A dying budding bloomer standing still plays the volley clip instead of idling.
				if (!this.dandy() && this.isDeadOrDying()) {
					return state.setAndContinue(RawAnimation.begin().thenPlay("volley"));
				}
				return state.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
			}
			return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}));
		// Added after movement but built before it, since the movement handler reads its triggered
		// state.
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
