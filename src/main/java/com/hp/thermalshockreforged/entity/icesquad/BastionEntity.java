/*
 * Runs a two-variant boss mob, a frost gunner and a burner, from one class, with `burner()`
 * choosing which skill set, texture and boss-bar colour apply. On each server AI step it counts
 * down per-skill cooldowns and resolves the delayed hazards it has queued: strikes, burning pools
 * and mines. Then it either advances the running cast through `continueCast` or picks a new skill
 * by a fixed priority of distance, sight and cooldown checks, and otherwise repositions. The
 * running skill and the aim are copied into synced entity data, which `aiStep` reads on the client
 * to draw weapon particles. Hits go through `thermalShock`, which turns a frost hit on a burning
 * target, or a fire hit on a chilled one, into bonus damage. On death the boss enrages a nearby
 * partner of the other variant and holds back its experience until `tickDeath` removes it.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

/**
 * Both variants share this class; `kind()` maps the frost variant to index 0 and the burner to
 * index 1 of every per-kind BastionCombatConfig array.
 */
public final class BastionEntity extends Monster implements GeoEntity {
	/**
	 * Skill ids stored in the synced CAST value and compared in `continueCast` and `aiStep`; NONE
	 * is the synced default and means no cast is running.
	 */
	public static final int NONE = 0;
	public static final int SALVO = 1;
	public static final int GRENADE = 2;
	public static final int JET = 3;
	public static final int CHARGE = 4;
	public static final int RIFT = 5;
	public static final int MINES = 6;
	public static final int BLIZZARD = 7;
	public static final int SWEEP = 8;
	public static final int NAPALM = 9;
	public static final int VENT = 10;
	public static final int ERUPTION = 11;

	/**
	 * Kinds of delayed `Strike` that `resolve` dispatches on; strikes live only in server memory.
	 */
	private static final int STRIKE_FROST = 0;
	private static final int STRIKE_MINE = 1;
	private static final int STRIKE_SPIKE = 2;
	private static final int STRIKE_NAPALM = 3;
	private static final int STRIKE_ERUPT = 4;
	/**
	 * Tick offsets inside a cast, compared against `castTicks`. `begin` resets `castTicks` to 0,
	 * and the next AI step raises it to 1 before `continueCast` runs, so tick 0 is never seen
	 * there.
	 */
	private static final int SALVO_AIM = 10;
	private static final int SALVO_FIRE = 24;
	private static final int SALVO_END = 40;
	private static final int THROW = 8;
	private static final int THROW_END = 16;
	private static final int FLIGHT = 20;
	/**
	 * Fuses are counted in game time from the throw, while FLIGHT is the shell particle's travel
	 * time in `lob`. A 28-tick grenade therefore bursts 8 ticks after its shell lands, and a
	 * 22-tick blizzard shell 2 ticks after.
	 */
	private static final int GRENADE_FUSE = 28;
	private static final int BOOST_FUSE = 16;
	private static final int RIFT_WIND = 14;
	private static final int RIFT_END = 24;
	private static final int BLIZZARD_WIND = 10;
	private static final int BLIZZARD_INTERVAL = 5;
	private static final int BLIZZARD_FUSE = 22;
	private static final int JET_AIM = 8;
	private static final int JET_FIRE = 30;
	private static final int CHARGE_WIND = 14;
	private static final int CHARGE_RUN = 14;
	private static final int SWEEP_WIND = 12;
	private static final int SWEEP_SPIN = 30;
	private static final int VENT_WIND = 16;
	private static final int VENT_END = 26;
	private static final int ERUPTION_WAVE = 20;
	private static final int ERUPTION_END = 44;
	/**
	 * Delay between a victim entering an armed mine's trigger box and the blast.
	 */
	private static final int MINE_FUSE = 6;
	/**
	 * Ticks after `finish` during which no new skill starts and navigation is stopped; a charge
	 * that hits a wall gets the longer SLAM_RECOVER.
	 */
	private static final int RECOVER = 12;
	private static final int SLAM_RECOVER = 30;
	private static final float SHARD_SPEED = 2.0F;
	private static final double AIM_HEIGHT = 2.0D;
	/**
	 * Keys in the victim's persistent data holding game-time deadlines: CHILL_KEY marks a recent
	 * frost hit and SHOCK_KEY blocks repeat shocks until it passes.
	 */
	private static final String CHILL_KEY = "ThermalShockReforgedChill";
	private static final String SHOCK_KEY = "ThermalShockReforgedShock";

	/**
	 * Synced to clients: the texture name, running skill and enrage flag, plus the aim yaw, pitch
	 * and focus distance that `aiStep` uses to place weapon particles.
	 */
	private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<Integer> CAST = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Float> AIM_YAW = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> AIM_PITCH = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> AIM_DISTANCE = SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.FLOAT);

	/**
	 * A delayed effect fired once game time reaches `time`. For damaging kinds, `multiplier`
	 * scales ATTACK_DAMAGE; mine placement and napalm pass 0 and take their numbers from config
	 * instead.
	 */
	private record Strike(Vec3 at, long time, int type, double multiplier) {}
	/**
	 * A burning ground circle, dropped by `tickHazards` once game time reaches `expires`.
	 */
	private record Pool(Vec3 at, double radius, long expires) {}

	/**
	 * A placed mine. `trigger` stays -1 while idle and becomes the blast game time once a victim
	 * comes near. `visual` is the next game time to resend the marker particle; it starts at 0, so
	 * the first check draws the marker at once.
	 */
	private static final class Mine {
		private final Vec3 at;
		private final long expires;
		private long trigger = -1L;
		private long visual;

		private Mine(Vec3 at, long expires) {
			this.at = at;
			this.expires = expires;
		}
	}

	/**
	 * Animation state kept for GeckoLib and returned by `getAnimatableInstanceCache`.
	 */
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Boss bar whose progress follows the health fraction; players are added and removed as they
	 * start and stop tracking this entity.
	 */
	private final ServerBossEvent bossInfo;
	/**
	 * Hazard queues owned by this entity and advanced only by `tickHazards`.
	 * `addAdditionalSaveData` does not write them, so pending strikes, pools and mines are lost on
	 * reload.
	 */
	private final List<Strike> strikes = new ArrayList<>();
	private final List<Pool> pools = new ArrayList<>();
	private final List<Mine> mines = new ArrayList<>();
	/**
	 * Ground directions for the current rift, filled in `startRift` and read when the spikes are
	 * queued at RIFT_WIND.
	 */
	private final List<Vec3> riftDirections = new ArrayList<>();
	/**
	 * UUIDs already struck in the current charge, cleared in `startCharge`. Each victim is tried
	 * at most once per charge, even when that hit was refused.
	 */
	private final Set<UUID> chargeHits = new HashSet<>();
	/**
	 * Unit horizontal direction of the current charge, fixed at `startCharge` and used to steer
	 * and face on every charge tick.
	 */
	private Vec3 chargeDirection = Vec3.ZERO;
	/**
	 * Server copy of the aim, kept equal to the synced AIM values by `setAim`; `aimDistance` is
	 * the point where weapon lines converge.
	 */
	private float aimYaw;
	private float aimPitch;
	private float aimDistance = 8.0F;
	/**
	 * Turn sign for a sweep, +1 or -1, chosen at random when the sweep starts.
	 */
	private float spinDirection = 1.0F;
	/**
	 * Ticks into the current cast, counted only on the server.
	 */
	private int castTicks;
	private int recover;
	/**
	 * Per-skill cooldowns in AI steps, counted down while above zero; a skill may start only at 0.
	 * The starting values delay first use after spawn, for example 140 steps before the first
	 * mines. They are not saved, so they reset on load.
	 */
	private int salvoCooldown = 30;
	private int grenadeCooldown = 60;
	private int boostCooldown;
	private int riftCooldown = 90;
	private int mineCooldown = 140;
	private int blizzardCooldown;
	private int jetCooldown = 30;
	private int chargeCooldown = 60;
	private int sweepCooldown = 90;
	private int napalmCooldown = 70;
	private int ventCooldown;
	private int eruptionCooldown;
	/**
	 * Client-side mirror of the synced skill and how long it has been seen; used only by `aiStep`.
	 */
	private int clientCast;
	private int clientTicks;
	/**
	 * Lets `applyConfiguredAttributes` run once per spawn or load; it is cleared again in
	 * `readAdditionalSaveData`.
	 */
	private boolean attributesApplied;
	/**
	 * Set by `readAdditionalSaveData` so the config pass keeps the saved health (clamped) instead
	 * of refilling it.
	 */
	private boolean loadedFromSave;
	/**
	 * Keeps the death cleanup in `die` to a single run, and is saved so it also holds across
	 * reloads.
	 */
	private boolean deathCommitted;
	/**
	 * Experience deferred from `dropExperience` to `tickDeath`, with the attacker kept by UUID so
	 * it can be looked up again after a reload.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;

	/**
	 * `burner()` needs only the entity type, so the texture and boss-bar colour can be chosen
	 * here. On a server with the config loaded, attributes are applied at once and health is
	 * filled to the configured maximum; otherwise `tick` retries every tick.
	 */
	public BastionEntity(EntityType<? extends BastionEntity> type, Level level) {
		super(type, level);
		this.xpReward = 400;
		// Together with `removeWhenFarAway` returning false, this keeps the boss from despawning.
		this.setPersistenceRequired();
		BossEvent.BossBarColor bar = BossEvent.BossBarColor.BLUE;
		if (this.burner()) {
			this.setTexture("icidrobastionred");
			bar = BossEvent.BossBarColor.RED;
		} else {
			this.setTexture("icidrobastionblu");
		}
		this.bossInfo = new ServerBossEvent(this.getDisplayName(), bar, BossEvent.BossBarOverlay.PROGRESS);
		this.applyConfiguredAttributes();
	}

	public boolean burner() {
		// Compares only the path of the type's registry key, so the namespace is not checked.
		return BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath().equals("icidroburner");
	}

	private int kind() {
		return this.burner() ? 1 : 0;
	}

	/**
	 * Uses `getDefault` rather than `get`, so the supplier holds the declared defaults;
	 * `applyConfiguredAttributes` later overwrites the base values with the loaded ones. Follow
	 * range 48 and step height 1 are fixed.
	 */
	public static AttributeSupplier.Builder createAttributes(int kind) {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, BastionCombatConfig.SPEED[kind].getDefault())
				.add(Attributes.MAX_HEALTH, BastionCombatConfig.HEALTH[kind].getDefault())
				.add(Attributes.ARMOR, BastionCombatConfig.ARMOR[kind].getDefault())
				.add(Attributes.ATTACK_DAMAGE, BastionCombatConfig.DAMAGE[kind].getDefault())
				.add(Attributes.FOLLOW_RANGE, 48.0D)
				.add(Attributes.KNOCKBACK_RESISTANCE, BastionCombatConfig.RESISTANCE[kind].getDefault())
				.add(Attributes.STEP_HEIGHT, 1.0D);
	}

	void applyConfiguredAttributes() {
		// Skips the client, skips repeats, and waits until the config spec reports loaded, since
		// reading values earlier is not possible.
		if (this.level().isClientSide || this.attributesApplied || !BastionCombatConfig.SPEC.isLoaded()) {
			return;
		}
		int kind = this.kind();
		// Health is read before the maximum changes so a loaded boss can keep its saved amount.
		float old = this.getHealth();
		this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BastionCombatConfig.HEALTH[kind].get());
		this.getAttribute(Attributes.ARMOR).setBaseValue(BastionCombatConfig.ARMOR[kind].get());
		this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(BastionCombatConfig.DAMAGE[kind].get());
		this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(BastionCombatConfig.SPEED[kind].get());
		this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(BastionCombatConfig.RESISTANCE[kind].get());
		// Worked case: saved health 300 under a new configured maximum of 250 becomes 250, while
		// saved health 180 stays 180. A fresh spawn always starts at the new maximum.
		if (this.loadedFromSave) {
			this.setHealth(Math.min(old, this.getMaxHealth()));
		} else {
			this.setHealth(this.getMaxHealth());
		}
		this.attributesApplied = true;
		ThermalShockReforged.LOGGER.debug("Bastion attributes applied: uuid={}, burner={}, loadedFromSave={}, health={}, maxHealth={}", this.getUUID(), this.burner(), this.loadedFromSave, this.getHealth(), this.getMaxHealth());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// The default texture is the frost one; the constructor replaces it for the burner.
		builder.define(TEXTURE, "icidrobastionblu");
		builder.define(CAST, NONE);
		builder.define(ENRAGED, false);
		builder.define(AIM_YAW, 0.0F);
		builder.define(AIM_PITCH, 0.0F);
		builder.define(AIM_DISTANCE, 8.0F);
	}

	public String texture() {
		return this.entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public int cast() {
		return this.entityData.get(CAST);
	}

	public boolean enraged() {
		return this.entityData.get(ENRAGED);
	}

	/**
	 * Triggers a one-shot animation on the "procedure" controller; the name must be one registered
	 * in `registerControllers`. The placeholder names "empty" and "undefined" are ignored.
	 */
	public void setAnimation(String animation) {
		if (!"empty".equals(animation) && !"undefined".equals(animation)) {
			this.triggerAnim("procedure", animation);
		}
	}

	@Override
	protected void registerGoals() {
		// Random strolling is allowed only without a target, so in combat `customServerAiStep`
		// alone steers navigation.
		this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 1.0D) {
			@Override
			public boolean canUse() {
				return BastionEntity.this.getTarget() == null && super.canUse();
			}

			@Override
			public boolean canContinueToUse() {
				return BastionEntity.this.getTarget() == null && super.canContinueToUse();
			}
		});
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		// Targets the nearest player; the first flag requires sight to pick a target.
		this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
	}

	@Override
	public void tick() {
		// Runs before `super.tick` so the one-time attribute pass is retried every server tick
		// until the config loads.
		if (!this.level().isClientSide) {
			this.applyConfiguredAttributes();
		}
		super.tick();
	}

	@Override
	protected void customServerAiStep() {
		super.customServerAiStep();
		// Boss-bar progress is updated before the alive check, so the bar also follows health on
		// the step the boss dies.
		this.bossInfo.setProgress(this.getHealth() / this.getMaxHealth());
		if (!(this.level() instanceof ServerLevel level) || !this.isAlive()) {
			return;
		}

		// Phase two starts once health falls to the configured fraction of maximum. Example: ratio
		// 0.5 with a maximum of 400 enrages at 200 or below. `enrage` ignores repeat calls.
		if (!this.enraged() && this.getHealth() <= this.getMaxHealth() * BastionCombatConfig.PHASE_RATIO[this.kind()].get()) {
			this.enrage(level);
		}
		// Hazards tick before the cast logic, so mines, pools and queued strikes keep working
		// during casts and recovery. Strikes queued later this step resolve on the next step at
		// the earliest.
		this.tickHazards(level);

		// Cooldowns keep falling during casts and recovery, so a long cast also spends down the
		// others.
		if (this.salvoCooldown > 0) {
			this.salvoCooldown--;
		}
		if (this.grenadeCooldown > 0) {
			this.grenadeCooldown--;
		}
		if (this.boostCooldown > 0) {
			this.boostCooldown--;
		}
		if (this.riftCooldown > 0) {
			this.riftCooldown--;
		}
		if (this.mineCooldown > 0) {
			this.mineCooldown--;
		}
		if (this.blizzardCooldown > 0) {
			this.blizzardCooldown--;
		}
		if (this.jetCooldown > 0) {
			this.jetCooldown--;
		}
		if (this.chargeCooldown > 0) {
			this.chargeCooldown--;
		}
		if (this.sweepCooldown > 0) {
			this.sweepCooldown--;
		}
		if (this.napalmCooldown > 0) {
			this.napalmCooldown--;
		}
		if (this.ventCooldown > 0) {
			this.ventCooldown--;
		}
		if (this.eruptionCooldown > 0) {
			this.eruptionCooldown--;
		}

		LivingEntity target = this.getTarget();
		// A dead target counts as none. A running cast still continues without it, but skips the
		// aiming and throws that need a target.
		if (target != null && !target.isAlive()) {
			target = null;
		}
		// While a cast runs, skill choice and repositioning are skipped entirely.
		if (this.cast() != NONE) {
			this.castTicks++;
			this.continueCast(level, target);
			return;
		}
		// Recovery time holds the boss still before any new choice.
		if (this.recover > 0) {
			this.recover--;
			this.getNavigation().stop();
			return;
		}
		if (target == null) {
			return;
		}
		this.getLookControl().setLookAt(target, 30.0F, 30.0F);
		double distance = this.distanceTo(target);
		boolean sight = this.hasLineOfSight(target);
		// Frost priority, first match wins: boost when closer than 5, blizzard in phase two,
		// mines, rift, grenade, then salvo. Each branch starts its own cooldown through `scaled`,
		// and apart from boost and blizzard each needs line of sight. Example: a target at 4.5
		// blocks with boost cooling down can still draw mines, but not a grenade, which needs at
		// least 4 blocks only... at 4.5 it passes; it is rift that needs 5.
		if (!this.burner()) {
			// `boost` sets its own cooldown and a short recovery, so no cast state is used.
			if (this.boostCooldown <= 0 && distance < 5.0D) {
				this.boost(level, target);
				return;
			}
			if (this.enraged() && this.blizzardCooldown <= 0 && distance <= 28.0D) {
				this.blizzardCooldown = this.scaled(BastionCombatConfig.BLIZZARD_COOLDOWN.get());
				this.begin(BLIZZARD, "aimmortar", target);
				this.play(SoundEvents.IRON_GOLEM_REPAIR, 1.4F, 0.6F);
				return;
			}
			if (this.mineCooldown <= 0 && distance <= 20.0D && sight) {
				this.mineCooldown = this.scaled(BastionCombatConfig.MINE_COOLDOWN.get());
				this.begin(MINES, "aimmortar", target);
				return;
			}
			// The rift can only start when the target is inside the line length the spikes will
			// cover.
			if (this.riftCooldown <= 0 && distance >= 5.0D && distance <= BastionCombatConfig.LINE_LENGTH.get() && sight) {
				this.riftCooldown = this.scaled(BastionCombatConfig.LINE_COOLDOWN.get());
				this.startRift(level, target);
				return;
			}
			if (this.grenadeCooldown <= 0 && distance >= 4.0D && distance <= 22.0D && sight) {
				this.grenadeCooldown = this.scaled(BastionCombatConfig.GRENADE_COOLDOWN.get());
				this.begin(GRENADE, "aimmortar", target);
				return;
			}
			if (this.salvoCooldown <= 0 && distance <= 26.0D && sight) {
				this.salvoCooldown = this.scaled(BastionCombatConfig.SALVO_COOLDOWN.get());
				this.begin(SALVO, "aimchaingun", target);
				return;
			}
		} else if (!RemainingCombatState.blocksCryoAttack(this)) {
			// Burner priority, first match wins: vent when closer than 4.5, eruption in phase two,
			// charge, napalm, sweep, then jet. Sweep is the only one of these with no sight check.
			if (this.ventCooldown <= 0 && distance < 4.5D) {
				this.ventCooldown = this.scaled(BastionCombatConfig.VENT_COOLDOWN.get());
				this.begin(VENT, "vent", target);
				double radius = BastionCombatConfig.VENT_RADIUS.get();
				// A ground ring at the vent radius is sent at once, ahead of the blast at
				// VENT_WIND.
				level.sendParticles(IceSquadContent.POZAR_RING.get(), this.getX(), ground(level, this.position()).y + 0.06D, this.getZ(), 0, radius, 16.0D, 0.0D, 1.0D);
				this.play(SoundEvents.FIRE_EXTINGUISH, 1.4F, 0.5F);
				return;
			}
			if (this.enraged() && this.eruptionCooldown <= 0 && distance <= 24.0D) {
				this.eruptionCooldown = this.scaled(BastionCombatConfig.ERUPTION_COOLDOWN.get());
				this.begin(ERUPTION, "erupt", target);
				// One wave is placed now and `continueCast` places a second at ERUPTION_WAVE. Each
				// wave lands 20 ticks after it is placed, so hits fall 20 and 40 ticks after the
				// cast starts.
				this.eruptionWave(level);
				return;
			}
			if (this.chargeCooldown <= 0 && distance >= 5.0D && distance <= 18.0D && sight) {
				this.chargeCooldown = this.scaled(BastionCombatConfig.CHARGE_COOLDOWN.get());
				this.startCharge(level, target);
				return;
			}
			if (this.napalmCooldown <= 0 && distance >= 6.0D && distance <= 20.0D && sight) {
				this.napalmCooldown = this.scaled(BastionCombatConfig.NAPALM_COOLDOWN.get());
				this.begin(NAPALM, "aimlob", target);
				return;
			}
			if (this.sweepCooldown <= 0 && distance <= BastionCombatConfig.SWEEP_RANGE.get()) {
				this.sweepCooldown = this.scaled(BastionCombatConfig.SWEEP_COOLDOWN.get());
				this.begin(SWEEP, "aimflamethrower", target);
				this.spinDirection = 1.0F;
				if (this.random.nextBoolean()) {
					this.spinDirection = -1.0F;
				}
				double radius = BastionCombatConfig.SWEEP_RANGE.get();
				level.sendParticles(IceSquadContent.POZAR_RING.get(), this.getX(), ground(level, this.position()).y + 0.06D, this.getZ(), 0, radius, 12.0D, 0.0D, 1.0D);
				return;
			}
			// The one-block margin lets the jet start slightly beyond the range `scorch` actually
			// hits.
			if (this.jetCooldown <= 0 && distance <= BastionCombatConfig.JET_RANGE.get() + 1.0D && sight) {
				this.jetCooldown = this.scaled(BastionCombatConfig.JET_COOLDOWN.get());
				this.begin(JET, "aimflamethrower", target);
				return;
			}
		}
		// Repositioning is reconsidered only every 10 ticks, and only on steps where no skill
		// started.
		if (this.tickCount % 10 != 0) {
			return;
		}
		if (!this.burner()) {
			// The frost variant holds a band of 7 to 14 blocks: closer than 7 it heads to a spot 6
			// blocks straight away from the target at speed 1.1, farther than 14 it walks in, and
			// in between it stands. The burner closes to within 3.5.
			if (distance < 7.0D) {
				Vec3 away = this.position().subtract(target.position()).multiply(1.0D, 0.0D, 1.0D).normalize();
				Vec3 spot = this.position().add(away.scale(6.0D));
				this.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.1D);
			} else if (distance > 14.0D) {
				this.getNavigation().moveTo(target, 1.0D);
			} else {
				this.getNavigation().stop();
			}
		} else if (distance > 3.5D) {
			this.getNavigation().moveTo(target, 1.15D);
		} else {
			this.getNavigation().stop();
		}
	}

	private void tickHazards(ServerLevel level) {
		long now = level.getGameTime();
		// Due strikes are removed during the scan and resolved only afterwards, so the iterator is
		// finished before `resolve` runs and its changes to the other lists cannot disturb it.
		List<Strike> due = new ArrayList<>();
		Iterator<Strike> strikeIterator = this.strikes.iterator();
		while (strikeIterator.hasNext()) {
			Strike strike = strikeIterator.next();
			if (now >= strike.time()) {
				strikeIterator.remove();
				due.add(strike);
			}
		}
		for (Strike strike : due) {
			this.resolve(level, strike);
		}

		Iterator<Pool> poolIterator = this.pools.iterator();
		while (poolIterator.hasNext()) {
			Pool pool = poolIterator.next();
			if (now >= pool.expires()) {
				poolIterator.remove();
				continue;
			}
			// Pools burn on game ticks divisible by 10, so timing follows the world clock rather
			// than the pool's age; each pool also burns once when created.
			if (now % 10L == 0L) {
				this.burnPool(level, pool);
			}
		}

		// Mine blasts use 80% of the grenade radius; the same value sizes the warning marker.
		double mineRadius = BastionCombatConfig.GRENADE_RADIUS.get() * 0.8D;
		Iterator<Mine> mineIterator = this.mines.iterator();
		while (mineIterator.hasNext()) {
			Mine mine = mineIterator.next();
			// A triggered mine only waits out its fuse: expiry and further checks no longer apply
			// to it.
			if (mine.trigger >= 0L) {
				if (now >= mine.trigger) {
					mineIterator.remove();
					this.detonate(level, mine.at, mineRadius, BastionCombatConfig.MINE_MULTIPLIER.get());
				}
				continue;
			}
			// An untriggered mine that reaches its expiry is removed with a puff and no damage.
			if (now >= mine.expires) {
				mineIterator.remove();
				level.sendParticles(IceSquadContent.LOD_PUFF.get(), mine.at.x, mine.at.y + 0.2D, mine.at.z, 0, 0.0D, 0.03D, 0.0D, 1.0D);
				continue;
			}
			// The marker particle is resent every 20 ticks while the mine is armed.
			if (now >= mine.visual) {
				mine.visual = now + 20L;
				level.sendParticles(IceSquadContent.LOD_MINE.get(), mine.at.x, mine.at.y + 0.05D, mine.at.z, 0, 0.5D, 21.0D, 0.0D, 1.0D);
			}
			// Any valid victim within 1.3 horizontally and 1.5 vertically of the mine point starts
			// the fuse; `trigger` is then non-negative, so this runs only once per mine.
			AABB trigger = new AABB(mine.at, mine.at).inflate(1.3D, 1.5D, 1.3D);
			if (!level.getEntitiesOfClass(LivingEntity.class, trigger, this::validVictim).isEmpty()) {
				mine.trigger = now + MINE_FUSE;
				level.sendParticles(IceSquadContent.LOD_MARK.get(), mine.at.x, mine.at.y + 0.05D, mine.at.z, 0, mineRadius, 6.0D, 0.0D, 1.0D);
				this.playAt(mine.at, SoundEvents.TRIPWIRE_CLICK_ON, 1.2F, 1.6F);
			}
		}
	}

	private void resolve(ServerLevel level, Strike strike) {
		Vec3 at = strike.at();
		if (strike.type() == STRIKE_FROST) {
			this.detonate(level, at, BastionCombatConfig.GRENADE_RADIUS.get(), strike.multiplier());
			return;
		}
		if (strike.type() == STRIKE_MINE) {
			// The mine's lifetime starts when its shell lands, not when it was thrown.
			this.mines.add(new Mine(at, level.getGameTime() + BastionCombatConfig.MINE_DURATION.get()));
			this.playAt(at, SoundEvents.CHAIN_PLACE, 1.0F, 0.8F);
			return;
		}
		// Spike box is ±1 horizontally, then trimmed to a circle of squared distance 1.2, about
		// 1.1 blocks. Hits count as chilling, so a burning victim is shocked; they also apply 40
		// ticks of slowness and a lift of 0.30.
		if (strike.type() == STRIKE_SPIKE) {
			level.sendParticles(IceSquadContent.LOD_SPIKE.get(), at.x, at.y, at.z, 0, 1.4D, 0.0D, 0.0D, 1.0D);
			level.sendParticles(IceSquadContent.LOD_PUFF.get(), at.x, at.y + 0.2D, at.z, 0, (this.random.nextDouble() - 0.5D) * 0.12D, 0.05D, (this.random.nextDouble() - 0.5D) * 0.12D, 1.0D);
			if (this.random.nextInt(3) == 0) {
				this.playAt(at, SoundEvents.GLASS_BREAK, 0.6F, 1.3F + this.random.nextFloat() * 0.3F);
			}
			// Each spike strike damages on its own, so a victim standing on several rift lines can
			// be hit by more than one spike.
			double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * strike.multiplier();
			for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(1.0D, 1.8D, 1.0D), this::validVictim)) {
				if (victim.position().subtract(at).horizontalDistanceSqr() > 1.2D) {
					continue;
				}
				if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
					thermalShock(level, victim, this, true);
					victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
					lift(victim, 0.30D);
				}
			}
			return;
		}
		if (strike.type() == STRIKE_NAPALM) {
			double radius = BastionCombatConfig.NAPALM_RADIUS.get();
			int duration = BastionCombatConfig.NAPALM_DURATION.get();
			level.sendParticles(IceSquadContent.POZAR_BURST.get(), at.x, at.y + 0.5D, at.z, 0, radius * 0.7D, 0.0D, 0.0D, 1.0D);
			level.sendParticles(IceSquadContent.POZAR_PILLAR.get(), at.x, at.y, at.z, 0, 1.6D, 0.0D, 0.0D, 1.0D);
			this.playAt(at, SoundEvents.GENERIC_EXPLODE.value(), 0.7F, 1.5F);
			// The pool burns on impact as well as on its 10-tick schedule, so a victim under the
			// shell is hit at once.
			Pool pool = new Pool(at, radius, level.getGameTime() + duration);
			this.pools.add(pool);
			this.burnPool(level, pool);
			return;
		}
		// Eruption hits everyone within the configured radius horizontally and 3 blocks
		// vertically; they are set on fire and lifted 0.45.
		if (strike.type() == STRIKE_ERUPT) {
			double radius = BastionCombatConfig.ERUPTION_RADIUS.get();
			level.sendParticles(IceSquadContent.POZAR_PILLAR.get(), at.x, at.y, at.z, 0, 3.2D, 0.0D, 0.0D, 1.0D);
			level.sendParticles(IceSquadContent.POZAR_BURST.get(), at.x, at.y + 0.3D, at.z, 0, radius * 0.8D, 0.0D, 0.0D, 1.0D);
			for (int i = 0; i < 4; i++) {
				level.sendParticles(IceSquadContent.POZAR_EMBER.get(), at.x, at.y + 0.5D, at.z, 0, (this.random.nextDouble() - 0.5D) * 0.3D, 0.3D + this.random.nextDouble() * 0.2D, (this.random.nextDouble() - 0.5D) * 0.3D, 1.0D);
			}
			this.playAt(at, SoundEvents.BLAZE_SHOOT, 1.0F, 0.5F + this.random.nextFloat() * 0.2F);
			double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * strike.multiplier();
			for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(radius, 3.0D, radius), this::validVictim)) {
				if (victim.position().subtract(at).horizontalDistanceSqr() > radius * radius) {
					continue;
				}
				if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
					thermalShock(level, victim, this, false);
					victim.igniteForSeconds(4.0F);
					lift(victim, 0.45D);
				}
			}
		}
	}

	/**
	 * Aim starts from the current head yaw and pitch, then a 180-degree turn limit lets it snap
	 * straight to the target. The skill is synced through CAST, which also starts the client
	 * particle timers in `aiStep`.
	 */
	private void begin(int skill, String animation, LivingEntity target) {
		this.entityData.set(CAST, skill);
		this.castTicks = 0;
		this.aimYaw = this.getYHeadRot();
		this.aimPitch = this.getXRot();
		if (target != null) {
			this.aim(target, 180.0F);
		}
		this.getNavigation().stop();
		this.setAnimation(animation);
		ThermalShockReforged.LOGGER.debug("Bastion cast started: uuid={}, burner={}, skill={}, enraged={}", this.getUUID(), this.burner(), skill, this.enraged());
	}

	/**
	 * Clearing CAST ends the client effects too; `recover` then blocks new skills for the given
	 * ticks.
	 */
	private void finish(int wait) {
		this.entityData.set(CAST, NONE);
		this.castTicks = 0;
		this.recover = wait;
	}

	private void continueCast(ServerLevel level, LivingEntity target) {
		int skill = this.cast();
		// Every skill but the charge stops pathing and damps horizontal speed to 60% per step, so
		// the boss drifts to a halt while casting.
		if (skill != CHARGE) {
			this.getNavigation().stop();
			this.setDeltaMovement(this.getDeltaMovement().multiply(0.6D, 1.0D, 0.6D));
		}
		// Salvo tracks the target at 6 degrees per tick. Shots fire on even offsets from
		// SALVO_AIM: castTicks 10, 12, …, 32, which is 12 volleys. In phase two each volley adds
		// shards 9 degrees to either side, for 36 shards in all. The cast ends at 40.
		if (skill == SALVO) {
			if (target != null) {
				this.aim(target, 6.0F);
			}
			if (this.castTicks == SALVO_AIM) {
				this.setAnimation("firechaingun2");
				this.play(SoundEvents.IRON_GOLEM_HURT, 1.0F, 2.0F);
			}
			if (this.castTicks >= SALVO_AIM && this.castTicks < SALVO_AIM + SALVO_FIRE && (this.castTicks - SALVO_AIM) % 2 == 0) {
				this.play(customSound("hailfire"), 0.8F, 1.1F + this.random.nextFloat() * 0.2F);
				this.shoot(level, 0.0F);
				Vec3 flash = this.gun();
				level.sendParticles(IceSquadContent.LOD_BURST.get(), flash.x, flash.y, flash.z, 0, 1.0D, 0.0D, 0.0D, 1.0D);
				level.sendParticles(IceSquadContent.LOD_TRAIL.get(), flash.x, flash.y, flash.z, 0, (this.random.nextDouble() - 0.5D) * 0.1D, 0.12D, (this.random.nextDouble() - 0.5D) * 0.1D, 1.0D);
				if (this.enraged()) {
					this.shoot(level, -9.0F);
					this.shoot(level, 9.0F);
				}
			}
			if (this.castTicks >= SALVO_END) {
				this.finish(RECOVER);
			}
		} else if (skill == GRENADE) {
			if (target != null) {
				this.aim(target, 12.0F);
			}
			if (this.castTicks == THROW && target != null) {
				this.setAnimation("firemortar");
				this.play(customSound("flareshoot"), 1.0F, 0.8F);
				int count = 1;
				if (this.enraged()) {
					count = BastionCombatConfig.GRENADE_COUNT.get();
				}
				// The first shell goes to the target's predicted spot. Each further shell goes 2.5
				// to 6.5 blocks from it, at angle 2π·i/(count-1) plus up to 0.5 radians. With
				// count 3, that is angles near π and 2π. With count 1 the loop never reaches i >
				// 0, so the division is never made.
				for (int i = 0; i < count; i++) {
					Vec3 spot = this.lead(target);
					if (i > 0) {
						spot = this.scatter(spot, Mth.TWO_PI * i / (count - 1), 2.5D, 4.0D);
					}
					spot = ground(level, spot);
					lob(level, IceSquadContent.LOD_SHELL.get(), this.gun(), spot);
					// The damage strike is queued separately from the purely visual shell, with a
					// fuse counted from now.
					this.arm(level, spot, GRENADE_FUSE, BastionCombatConfig.GRENADE_MULTIPLIER.get());
				}
			}
			if (this.castTicks >= THROW_END) {
				this.finish(RECOVER);
			}
		} else if (skill == MINES) {
			if (target != null) {
				this.aim(target, 12.0F);
			}
			if (this.castTicks == THROW && target != null) {
				this.setAnimation("firemortar");
				this.play(customSound("flareshoot"), 1.0F, 0.6F);
				// Mines are spread evenly around the target from a random starting angle, 2.5 to
				// 5.5 blocks out. Phase two adds two more. Each mine is placed when its strike
				// resolves FLIGHT ticks later.
				int count = BastionCombatConfig.MINE_COUNT.get();
				if (this.enraged()) {
					count += 2;
				}
				double base = this.random.nextDouble() * Mth.TWO_PI;
				for (int i = 0; i < count; i++) {
					Vec3 spot = ground(level, this.scatter(target.position(), base + Mth.TWO_PI * i / count, 2.5D, 3.0D));
					lob(level, IceSquadContent.LOD_SHELL.get(), this.gun(), spot);
					this.strikes.add(new Strike(spot, level.getGameTime() + FLIGHT, STRIKE_MINE, 0.0D));
				}
			}
			if (this.castTicks >= THROW_END) {
				this.finish(RECOVER);
			}
		} else if (skill == RIFT) {
			// Spikes are queued 1 block apart, from 1.5 out to the line length, on every stored
			// direction. `slot / 2` uses integer division, so they land two per tick moving
			// outward. Example: length 12 gives spikes at 1.5 to 11.5, 11 per line, the last due 5
			// ticks after the first. The first two are due this same tick and resolve on the next
			// step.
			if (this.castTicks == RIFT_WIND) {
				this.play(SoundEvents.GLASS_BREAK, 1.5F, 0.5F);
				this.play(SoundEvents.IRON_GOLEM_ATTACK, 1.2F, 0.8F);
				Vec3 base = ground(level, this.position());
				level.sendParticles(IceSquadContent.LOD_MARK.get(), base.x, base.y + 0.05D, base.z, 0, 3.0D, 6.0D, 0.0D, 1.0D);
				level.sendParticles(IceSquadContent.LOD_BURST.get(), base.x, base.y + 0.4D, base.z, 0, 2.0D, 0.0D, 0.0D, 1.0D);
				double length = BastionCombatConfig.LINE_LENGTH.get();
				long now = level.getGameTime();
				for (Vec3 direction : this.riftDirections) {
					int slot = 0;
					for (double distance = 1.5D; distance <= length; distance += 1.0D) {
						Vec3 spot = ground(level, this.position().add(direction.scale(distance)));
						this.strikes.add(new Strike(spot, now + slot / 2, STRIKE_SPIKE, BastionCombatConfig.LINE_MULTIPLIER.get()));
						slot++;
					}
				}
			}
			if (this.castTicks >= RIFT_END) {
				this.finish(RECOVER);
			}
		} else if (skill == BLIZZARD) {
			// Blizzard shells are fired every 5 ticks after the windup, one per configured count,
			// and only while a target exists. The first shell lands exactly on the target and
			// later ones up to 3 blocks away. Example: count 5 fires at castTicks 10, 15, 20, 25
			// and 30 and ends at 41.
			int count = BastionCombatConfig.BLIZZARD_COUNT.get();
			if (target != null) {
				this.aim(target, 10.0F);
			}
			int barrageTick = this.castTicks - BLIZZARD_WIND;
			if (target != null && barrageTick >= 0 && barrageTick % BLIZZARD_INTERVAL == 0 && barrageTick / BLIZZARD_INTERVAL < count) {
				this.setAnimation("firemortar");
				this.play(customSound("flareshoot"), 0.9F, 0.9F + this.random.nextFloat() * 0.3F);
				Vec3 spot = target.position();
				if (barrageTick > 0) {
					spot = this.scatter(spot, this.random.nextDouble() * Mth.TWO_PI, 0.0D, 3.0D);
				}
				spot = ground(level, spot);
				lob(level, IceSquadContent.LOD_SHELL.get(), this.gun(), spot);
				this.arm(level, spot, BLIZZARD_FUSE, BastionCombatConfig.BLIZZARD_MULTIPLIER.get());
			}
			if (this.castTicks >= BLIZZARD_WIND + count * BLIZZARD_INTERVAL + 6) {
				this.finish(RECOVER);
			}
		} else if (skill == JET) {
			// Turn speed is 20 degrees per tick up to JET_AIM, then 3.5 (6 in phase two), so a
			// target moving sideways can slip out of the flame. `scorch` runs on castTicks 18, 28
			// and 38, and the cast ends on 38 right after the third.
			float speed = 3.5F;
			if (this.enraged()) {
				speed = 6.0F;
			}
			if (this.castTicks <= JET_AIM) {
				speed = 20.0F;
			}
			if (target != null) {
				this.aim(target, speed);
			}
			if (this.castTicks == JET_AIM) {
				this.setAnimation("fireflamethrower2");
				this.play(SoundEvents.FIRECHARGE_USE, 1.2F, 0.6F);
				Vec3 nozzle = this.nozzle();
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), nozzle.x, nozzle.y, nozzle.z, 0, 1.0D, 0.0D, 0.0D, 1.0D);
			}
			if (this.castTicks > JET_AIM) {
				if (this.castTicks % 6 == 0) {
					this.play(SoundEvents.BLAZE_BURN, 1.0F, 0.7F + this.random.nextFloat() * 0.2F);
				}
				if ((this.castTicks - JET_AIM) % 10 == 0) {
					this.scorch(level);
				}
			}
			if (this.castTicks >= JET_AIM + JET_FIRE) {
				this.finish(RECOVER);
			}
		} else if (skill == SWEEP) {
			double radius = BastionCombatConfig.SWEEP_RANGE.get();
			// During the windup nothing aims or damages, and the yaw set by `begin` is kept.
			if (this.castTicks < SWEEP_WIND) {
				return;
			}
			if (this.castTicks == SWEEP_WIND) {
				this.setAnimation("sweep");
				this.play(SoundEvents.FIRECHARGE_USE, 1.4F, 0.5F);
				Vec3 nozzle = this.nozzle();
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), nozzle.x, nozzle.y, nozzle.z, 0, 1.0D, 0.0D, 0.0D, 1.0D);
			}
			float turn = 12.0F;
			if (this.enraged()) {
				turn = 18.0F;
			}
			// The yaw turns 12 degrees per tick (18 in phase two) from castTicks 12 through 42, 31
			// steps or 372 degrees, with pitch fixed at 15 and focus at the sweep radius.
			this.setAim(Mth.wrapDegrees(this.aimYaw + turn * this.spinDirection), 15.0F, (float) radius);
			if (this.castTicks % 6 == 0) {
				this.play(SoundEvents.BLAZE_BURN, 1.2F, 0.6F + this.random.nextFloat() * 0.2F);
			}
			// Every second tick, victims within the radius whose horizontal direction lies within
			// the cone dot ≥ 0.85 of the heading take damage and burn. That cone is about 31.8
			// degrees to each side. A victim exactly at the centre is skipped to avoid dividing by
			// zero.
			if (this.castTicks % 2 == 0) {
				double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.SWEEP_MULTIPLIER.get();
				Vec3 heading = Vec3.directionFromRotation(0.0F, this.aimYaw);
				for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius, 2.0D, radius), this::validVictim)) {
					Vec3 offset = victim.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
					double distance = offset.length();
					if (distance > radius || distance < 0.0001D) {
						continue;
					}
					if (offset.scale(1.0D / distance).dot(heading) < 0.85D) {
						continue;
					}
					if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
						thermalShock(level, victim, this, false);
						victim.igniteForSeconds(3.0F);
					}
				}
			}
			// The end burst runs on the same tick the sweep finishes.
			if (this.castTicks >= SWEEP_WIND + SWEEP_SPIN) {
				Vec3 base = ground(level, this.position());
				level.sendParticles(IceSquadContent.POZAR_RING.get(), base.x, base.y + 0.06D, base.z, 0, radius, 6.0D, 0.0D, 1.0D);
				for (int i = 0; i < 8; i++) {
					double heading = Mth.TWO_PI * i / 8.0F;
					level.sendParticles(IceSquadContent.POZAR_EMBER.get(), this.getX() + Math.cos(heading) * 2.0D, this.getY() + 1.0D, this.getZ() + Math.sin(heading) * 2.0D, 0, Math.cos(heading) * 0.25D, 0.2D, Math.sin(heading) * 0.25D, 1.0D);
				}
				this.finish(RECOVER);
			}
		} else if (skill == NAPALM) {
			if (target != null) {
				this.aim(target, 12.0F);
			}
			if (this.castTicks == THROW && target != null) {
				this.setAnimation("firelob");
				this.play(SoundEvents.FIRECHARGE_USE, 1.0F, 1.2F);
				int count = 1;
				if (this.enraged()) {
					count = BastionCombatConfig.NAPALM_COUNT.get();
				}
				// Like the grenade: extra shells scatter 3 to 5 blocks around the predicted spot.
				// They launch from the flamethrower side, get a ground ring at once, and form a
				// pool when their strike resolves FLIGHT ticks later.
				double radius = BastionCombatConfig.NAPALM_RADIUS.get();
				for (int i = 0; i < count; i++) {
					Vec3 spot = this.lead(target);
					if (i > 0) {
						spot = this.scatter(spot, Mth.TWO_PI * i / (count - 1), 3.0D, 2.0D);
					}
					spot = ground(level, spot);
					lob(level, IceSquadContent.POZAR_SHELL.get(), this.nozzle(), spot);
					level.sendParticles(IceSquadContent.POZAR_RING.get(), spot.x, spot.y + 0.06D, spot.z, 0, radius, 20.0D, 0.0D, 1.0D);
					this.strikes.add(new Strike(spot, level.getGameTime() + FLIGHT, STRIKE_NAPALM, 0.0D));
				}
			}
			if (this.castTicks >= THROW_END) {
				this.finish(RECOVER);
			}
		} else if (skill == VENT) {
			// A single blast at VENT_WIND hits everyone inside the horizontal radius. `knockback`
			// pushes opposite to the vector it is given, so the negated offset sends victims away
			// from the boss. `hurtMarked` makes the new velocity reach the client.
			if (this.castTicks == VENT_WIND) {
				double radius = BastionCombatConfig.VENT_RADIUS.get();
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), this.getX(), this.getY() + 1.5D, this.getZ(), 0, radius * 0.6D, 0.0D, 0.0D, 1.0D);
				Vec3 base = ground(level, this.position());
				level.sendParticles(IceSquadContent.POZAR_RING.get(), base.x, base.y + 0.06D, base.z, 0, radius, 8.0D, 0.0D, 1.0D);
				for (int i = 0; i < 6; i++) {
					double heading = Mth.TWO_PI * i / 6.0F;
					level.sendParticles(IceSquadContent.POZAR_PILLAR.get(), base.x + Math.cos(heading) * radius * 0.55D, base.y, base.z + Math.sin(heading) * radius * 0.55D, 0, 2.6D, 0.0D, 0.0D, 1.0D);
				}
				for (int i = 0; i < 20; i++) {
					double heading = Mth.TWO_PI * i / 20.0F;
					level.sendParticles(IceSquadContent.POZAR_FLAME.get(), this.getX() + Math.cos(heading) * 1.2D, this.getY() + 0.6D, this.getZ() + Math.sin(heading) * 1.2D, 0, Math.cos(heading) * radius / 13.0D, 0.03D, Math.sin(heading) * radius / 13.0D, 1.0D);
				}
				this.play(SoundEvents.GENERIC_EXPLODE.value(), 1.2F, 0.7F);
				this.play(SoundEvents.FIRE_EXTINGUISH, 1.5F, 0.6F);
				double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.VENT_MULTIPLIER.get();
				for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius, 2.0D, radius), this::validVictim)) {
					Vec3 offset = victim.position().subtract(this.position());
					if (offset.horizontalDistanceSqr() > radius * radius) {
						continue;
					}
					if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
						thermalShock(level, victim, this, false);
						victim.igniteForSeconds(5.0F);
						victim.knockback(BastionCombatConfig.VENT_KNOCKBACK.get(), -offset.x, -offset.z);
						victim.hurtMarked = true;
					}
				}
			}
			if (this.castTicks >= VENT_END) {
				this.finish(RECOVER);
			}
		} else if (skill == ERUPTION) {
			// The second eruption wave; the first was placed when the cast began.
			if (this.castTicks == ERUPTION_WAVE) {
				this.eruptionWave(level);
			}
			if (this.castTicks >= ERUPTION_END) {
				this.finish(RECOVER);
			}
		} else if (skill == CHARGE) {
			// Body, head and yaw are locked to the charge direction every tick, so aiming and look
			// control cannot turn the boss mid-run.
			float yaw = (float) (Mth.atan2(this.chargeDirection.z, this.chargeDirection.x) * Mth.RAD_TO_DEG) - 90.0F;
			this.setYRot(yaw);
			this.yBodyRot = yaw;
			this.yHeadRot = yaw;
			// During the windup, castTicks 1 to 13, horizontal speed is zeroed and vertical speed
			// is kept.
			if (this.castTicks < CHARGE_WIND) {
				this.getNavigation().stop();
				this.setDeltaMovement(0.0D, this.getDeltaMovement().y, 0.0D);
				return;
			}
			if (this.castTicks == CHARGE_WIND) {
				this.setAnimation("chargerun");
				this.play(SoundEvents.BLAZE_SHOOT, 1.4F, 0.6F);
				this.play(SoundEvents.IRON_GOLEM_ATTACK, 1.2F, 0.7F);
				Vec3 back = this.position().subtract(this.chargeDirection.scale(1.5D));
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), back.x, back.y + 1.2D, back.z, 0, 1.5D, 0.0D, 0.0D, 1.0D);
				for (int i = 0; i < 8; i++) {
					level.sendParticles(IceSquadContent.POZAR_FLAME.get(), back.x, back.y + 0.8D + this.random.nextDouble(), back.z, 0, -this.chargeDirection.x * 0.4D + (this.random.nextDouble() - 0.5D) * 0.15D, 0.05D, -this.chargeDirection.z * 0.4D + (this.random.nextDouble() - 0.5D) * 0.15D, 1.0D);
				}
			}
			// From castTicks 16 on, any horizontal collision ends the run at once with the longer
			// SLAM_RECOVER.
			if (this.castTicks > CHARGE_WIND + 1 && this.horizontalCollision) {
				this.setDeltaMovement(0.0D, this.getDeltaMovement().y, 0.0D);
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), this.getX(), this.getY() + 1.2D, this.getZ(), 0, 2.2D, 0.0D, 0.0D, 1.0D);
				this.play(SoundEvents.IRON_GOLEM_DAMAGE, 1.4F, 0.6F);
				this.setAnimation("fireflamethrower");
				ThermalShockReforged.LOGGER.debug("Bastion charge slammed into wall: uuid={}, tick={}", this.getUUID(), this.castTicks);
				this.finish(SLAM_RECOVER);
				return;
			}
			// Velocity is set again every tick, so friction cannot slow the run; CHARGE_SPEED is
			// in blocks per tick.
			double speed = BastionCombatConfig.CHARGE_SPEED.get();
			this.setDeltaMovement(this.chargeDirection.x * speed, this.getDeltaMovement().y, this.chargeDirection.z * speed);
			double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.CHARGE_MULTIPLIER.get();
			for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.6D), this::validVictim)) {
				// `chargeHits.add` is checked first, so each UUID gets at most one damage attempt
				// per charge.
				if (this.chargeHits.add(victim.getUUID()) && victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
					thermalShock(level, victim, this, false);
					victim.knockback(BastionCombatConfig.SKILL_KNOCKBACK[1].get(), -this.chargeDirection.x, -this.chargeDirection.z);
					victim.igniteForSeconds(4.0F);
					victim.hurtMarked = true;
				}
			}
			// In phase two a pool is dropped under the boss on castTicks 14, 17, 20, 23 and 26:
			// five pools along the run.
			if (this.enraged() && (this.castTicks - CHARGE_WIND) % 3 == 0) {
				Vec3 under = ground(level, this.position());
				double radius = BastionCombatConfig.POOL_RADIUS.get();
				int duration = BastionCombatConfig.POOL_DURATION.get();
				Pool pool = new Pool(under, radius, level.getGameTime() + duration);
				this.pools.add(pool);
				this.burnPool(level, pool);
			}
			// The run ends at castTicks 28 unless a wall stopped it first.
			if (this.castTicks >= CHARGE_WIND + CHARGE_RUN) {
				this.setDeltaMovement(0.0D, this.getDeltaMovement().y, 0.0D);
				level.sendParticles(IceSquadContent.POZAR_BURST.get(), this.getX(), this.getY() + 1.0D, this.getZ(), 0, 1.6D, 0.0D, 0.0D, 1.0D);
				Vec3 base = ground(level, this.position());
				level.sendParticles(IceSquadContent.POZAR_RING.get(), base.x, base.y + 0.06D, base.z, 0, 2.5D, 6.0D, 0.0D, 1.0D);
				this.setAnimation("fireflamethrower");
				this.finish(RECOVER);
			}
		} else {
			this.finish(RECOVER);
		}
	}

	/**
	 * Aims from AIM_HEIGHT above the feet to the target's mid-height. The yaw formula matches
	 * Minecraft's convention, where yaw 0 faces +Z, and pitch is negative when looking up. Each
	 * call turns at most `turn` degrees, and the focus distance is clamped to 4–40 blocks.
	 */
	private void aim(LivingEntity target, float turn) {
		Vec3 from = this.position().add(0.0D, AIM_HEIGHT, 0.0D);
		Vec3 to = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D).subtract(from);
		float yaw = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90.0F;
		float pitch = (float) -(Mth.atan2(to.y, to.horizontalDistance()) * Mth.RAD_TO_DEG);
		this.setAim(Mth.approachDegrees(this.aimYaw, yaw, turn), Mth.approach(this.aimPitch, pitch, turn), (float) Mth.clamp(to.length(), 4.0D, 40.0D));
	}

	/**
	 * Writes the server aim, the synced aim and the entity's body, head and pitch together, so the
	 * model and the client particles match the hit logic.
	 */
	private void setAim(float yaw, float pitch, float distance) {
		this.aimYaw = yaw;
		this.aimPitch = pitch;
		this.aimDistance = distance;
		this.entityData.set(AIM_YAW, yaw);
		this.entityData.set(AIM_PITCH, pitch);
		this.entityData.set(AIM_DISTANCE, distance);
		this.setYRot(yaw);
		this.yBodyRot = yaw;
		this.yHeadRot = yaw;
		this.setXRot(pitch);
	}

	/**
	 * `side` is `forward` turned 90 degrees; the gun and the flamethrower sit on opposite sides.
	 * Example: yaw 0 gives forward (0,0,1) and side (-1,0,0), so the gun is at (-2, 2, 3.6) from
	 * the feet and the nozzle at (2, 1.8, 3.8).
	 */
	public static Vec3 weapon(Vec3 position, float yaw, boolean flamethrower) {
		Vec3 forward = Vec3.directionFromRotation(0.0F, yaw);
		Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
		if (flamethrower) {
			return position.add(forward.scale(3.8D)).subtract(side.scale(2.0D)).add(0.0D, 1.8D, 0.0D);
		}
		return position.add(forward.scale(3.6D)).add(side.scale(2.0D)).add(0.0D, 2.0D, 0.0D);
	}

	/**
	 * Aims each off-centre muzzle at one focus point on the aim line, `distance` out from head
	 * height, so shots from either side cross there. When the muzzle sits on the focus, the raw
	 * aim direction is used.
	 */
	public static Vec3 converge(Vec3 owner, Vec3 muzzle, float yaw, float pitch, double distance) {
		Vec3 focus = owner.add(0.0D, AIM_HEIGHT, 0.0D).add(Vec3.directionFromRotation(pitch, yaw).scale(distance));
		Vec3 direction = focus.subtract(muzzle);
		if (direction.lengthSqr() < 0.0001D) {
			return Vec3.directionFromRotation(pitch, yaw);
		}
		return direction.normalize();
	}

	private Vec3 gun() {
		return weapon(this.position(), this.aimYaw, false);
	}

	private Vec3 nozzle() {
		return weapon(this.position(), this.aimYaw, true);
	}

	private Vec3 lead(LivingEntity target) {
		// Predicts the position 10 ticks ahead from horizontal velocity only.
		return target.position().add(target.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).scale(10.0D));
	}

	/**
	 * Offsets `around` horizontally by `minimum` to `minimum + spread` blocks, at angle `base`
	 * plus up to 0.5 radians.
	 */
	private Vec3 scatter(Vec3 around, double base, double minimum, double spread) {
		double distance = minimum + this.random.nextDouble() * spread;
		double angle = base + this.random.nextDouble() * 0.5D;
		return around.add(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
	}

	private void shoot(ServerLevel level, float offset) {
		// `create` can return null, in which case the shot is skipped. Shards use half of
		// SHARD_MULTIPLIER, speed 2.0 and inaccuracy 1.5, aimed through `converge`, with `offset`
		// turning the yaw for phase-two side shots.
		IceSquadProjectileEntity shard = IceSquadContent.GUNNER_BULLET.get().create(level);
		if (shard == null) {
			return;
		}
		shard.configure(this, false, BastionCombatConfig.SHARD_MULTIPLIER.get() / 2.0D, 0.0D);
		Vec3 muzzle = this.gun();
		shard.setPos(muzzle.x, muzzle.y, muzzle.z);
		Vec3 direction = converge(this.position(), muzzle, this.aimYaw + offset, this.aimPitch, this.aimDistance);
		shard.shoot(direction.x, direction.y, direction.z, SHARD_SPEED, 1.5F);
		level.addFreshEntity(shard);
	}

	private static void lob(ServerLevel level, ParticleOptions shell, Vec3 muzzle, Vec3 fall) {
		// Horizontal speed is the distance split evenly over FLIGHT ticks, so the shell particle
		// covers it exactly in that time.
		Vec3 arc = fall.subtract(muzzle);
		// Upward speed chosen so the shell particle lands on the spot after FLIGHT ticks
		double up = (arc.y + 8.4D) / FLIGHT;
		level.sendParticles(shell, muzzle.x, muzzle.y, muzzle.z, 0, arc.x / FLIGHT, up, arc.z / FLIGHT, 1.0D);
	}

	private void arm(ServerLevel level, Vec3 spot, int fuse, double multiplier) {
		// Queues the frost blast and sends a ground marker carrying the grenade radius and the
		// fuse length.
		this.strikes.add(new Strike(spot, level.getGameTime() + fuse, STRIKE_FROST, multiplier));
		level.sendParticles(IceSquadContent.LOD_MARK.get(), spot.x, spot.y + 0.05D, spot.z, 0, BastionCombatConfig.GRENADE_RADIUS.get(), fuse, 0.0D, 1.0D);
	}

	/**
	 * Blast victims are gathered in a box padded by 0.5 horizontally and 1 vertically, then kept
	 * only if within radius + 0.5 horizontally. Example: radius 3 hits out to 3.5 blocks. Hits are
	 * chilling, and slowness II for 60 ticks is added after `thermalShock`, so a shock still
	 * leaves the victim slowed.
	 */
	private void detonate(ServerLevel level, Vec3 at, double radius, double multiplier) {
		level.sendParticles(IceSquadContent.LOD_BURST.get(), at.x, at.y + 0.6D, at.z, 0, radius * 0.7D, 0.0D, 0.0D, 1.0D);
		for (int i = 0; i < 4; i++) {
			double angle = Mth.TWO_PI * i / 4.0F + this.random.nextDouble();
			double distance = radius * (0.3D + this.random.nextDouble() * 0.4D);
			level.sendParticles(IceSquadContent.LOD_SPIKE.get(), at.x + Math.cos(angle) * distance, at.y, at.z + Math.sin(angle) * distance, 0, 0.8D + this.random.nextDouble() * 0.5D, 0.0D, 0.0D, 1.0D);
		}
		for (int i = 0; i < 6; i++) {
			double angle = Mth.TWO_PI * i / 6.0F;
			level.sendParticles(IceSquadContent.LOD_PUFF.get(), at.x, at.y + 0.3D, at.z, 0, Math.cos(angle) * 0.16D, 0.04D, Math.sin(angle) * 0.16D, 1.0D);
		}
		this.playAt(at, SoundEvents.GLASS_BREAK, 1.2F, 0.7F);
		this.playAt(at, customSound("flarecoreexplode"), 0.9F, 1.4F);
		double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
		double squared = (radius + 0.5D) * (radius + 0.5D);
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(radius + 0.5D, radius + 1.0D, radius + 0.5D), this::validVictim)) {
			Vec3 offset = victim.position().subtract(at);
			if (offset.horizontalDistanceSqr() > squared) {
				continue;
			}
			if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
				thermalShock(level, victim, this, true);
				victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
				// A victim standing exactly on the blast point is pushed away from the boss
				// instead, since a zero offset gives no direction.
				if (offset.horizontalDistanceSqr() < 0.0001D) {
					offset = victim.position().subtract(this.position());
				}
				victim.knockback(BastionCombatConfig.SKILL_KNOCKBACK[0].get(), -offset.x, -offset.z);
				victim.hurtMarked = true;
			}
		}
	}

	private void boost(ServerLevel level, LivingEntity target) {
		this.boostCooldown = this.scaled(BastionCombatConfig.BOOST_COOLDOWN.get());
		// Direction away from the target; if the two overlap, it falls back to backwards along the
		// look vector.
		Vec3 away = this.position().subtract(target.position()).multiply(1.0D, 0.0D, 1.0D);
		if (away.lengthSqr() < 0.0001D) {
			away = this.getLookAngle().multiply(-1.0D, 0.0D, -1.0D);
		}
		away = away.normalize();
		// The ground is taken before the leap, so the phase-two grenade is left where the boss
		// stood.
		Vec3 under = ground(level, this.position());
		this.getNavigation().stop();
		this.setAnimation("boost");
		// Horizontal speed is BOOST_VELOCITY with a fixed 0.35 upward, and `hasImpulse` gets the
		// new motion sent out.
		this.setDeltaMovement(away.x * BastionCombatConfig.BOOST_VELOCITY.get(), 0.35D, away.z * BastionCombatConfig.BOOST_VELOCITY.get());
		this.hasImpulse = true;
		for (int i = 0; i < 8; i++) {
			double side = (this.random.nextDouble() - 0.5D) * 0.2D;
			level.sendParticles(IceSquadContent.LOD_PUFF.get(), this.getX() + (this.random.nextDouble() - 0.5D) * 1.5D, this.getY() + 0.3D, this.getZ() + (this.random.nextDouble() - 0.5D) * 1.5D, 0, -away.x * 0.18D + side, 0.02D, -away.z * 0.18D - side, 1.0D);
		}
		this.play(customSound("propulsionbootsactivate"), 1.0F, 0.8F);
		if (this.enraged()) {
			this.arm(level, under, BOOST_FUSE, BastionCombatConfig.GRENADE_MULTIPLIER.get());
		}
		// A short recovery without a cast, so nothing else starts while the boss is airborne.
		this.recover = 8;
		ThermalShockReforged.LOGGER.debug("Bastion boost: uuid={}, enraged={}", this.getUUID(), this.enraged());
	}

	private void startRift(ServerLevel level, LivingEntity target) {
		// Falls back to the look direction if the target stands on the boss. In phase two, two
		// more lines fan out at ±0.45 radians, about 26 degrees.
		Vec3 toward = target.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
		if (toward.lengthSqr() < 0.0001D) {
			toward = this.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
		}
		toward = toward.normalize();
		this.riftDirections.clear();
		this.riftDirections.add(toward);
		if (this.enraged()) {
			this.riftDirections.add(toward.yRot(0.45F));
			this.riftDirections.add(toward.yRot(-0.45F));
		}
		this.begin(RIFT, "rift", target);
		double length = BastionCombatConfig.LINE_LENGTH.get();
		for (Vec3 direction : this.riftDirections) {
			float along = (float) Mth.atan2(-direction.x, direction.z);
			for (double distance = 1.5D; distance <= length; distance += 1.0D) {
				Vec3 spot = ground(level, this.position().add(direction.scale(distance)));
				// Crack warnings use the same 1-block spacing as the spikes queued at RIFT_WIND.
				// Their fields carry a lifetime of the windup plus half the distance, and a
				// rotation along the line.
				level.sendParticles(IceSquadContent.LOD_CRACK.get(), spot.x, spot.y + 0.05D, spot.z, 0, 0.5D, RIFT_WIND + (int) (distance / 2.0D), Mth.PI - along, 1.0D);
			}
		}
		this.play(SoundEvents.GLASS_HIT, 1.4F, 0.5F);
	}

	private void startCharge(ServerLevel level, LivingEntity target) {
		// Locks the charge direction now, with the same look-direction fallback, and clears the
		// hit set for a new run.
		this.chargeDirection = target.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
		if (this.chargeDirection.lengthSqr() < 0.0001D) {
			this.chargeDirection = this.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
		}
		this.chargeDirection = this.chargeDirection.normalize();
		this.chargeHits.clear();
		this.begin(CHARGE, "chargewind", target);
		// The warning covers the distance the full run can travel. Example: CHARGE_SPEED 0.8 gives
		// 12.2 blocks, with marks at 1.5, 3.5, …, 11.5.
		double length = BastionCombatConfig.CHARGE_SPEED.get() * CHARGE_RUN + 1.0D;
		float along = (float) Mth.atan2(-this.chargeDirection.x, this.chargeDirection.z);
		for (double distance = 1.5D; distance <= length; distance += 2.0D) {
			Vec3 spot = ground(level, this.position().add(this.chargeDirection.scale(distance)));
			level.sendParticles(IceSquadContent.POZAR_MARK.get(), spot.x, spot.y + 0.06D, spot.z, 0, 1.0D, CHARGE_WIND + 4.0D, Mth.PI - along, 1.0D);
		}
		this.play(SoundEvents.FIRECHARGE_USE, 1.0F, 0.5F);
	}

	private void eruptionWave(ServerLevel level) {
		double radius = BastionCombatConfig.ERUPTION_RADIUS.get();
		// Every strike in one wave shares the same landing time, 20 ticks from now.
		long time = level.getGameTime() + ERUPTION_WAVE;
		// Each valid player within 24 blocks of the hitbox gets three strikes: one on their
		// position and two scattered 1.5 to 3 blocks away. Non-player victims are not targeted
		// here, though they can still be hit.
		for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(24.0D), this::validVictim)) {
			for (int i = 0; i < 3; i++) {
				Vec3 spot = player.position();
				if (i > 0) {
					spot = this.scatter(spot, this.random.nextDouble() * Mth.TWO_PI, 1.5D, 1.5D);
				}
				spot = ground(level, spot);
				level.sendParticles(IceSquadContent.POZAR_RING.get(), spot.x, spot.y + 0.06D, spot.z, 0, radius, 20.0D, 0.0D, 1.0D);
				this.strikes.add(new Strike(spot, time, STRIKE_ERUPT, BastionCombatConfig.ERUPTION_MULTIPLIER.get()));
			}
		}
		this.play(SoundEvents.LAVA_POP, 1.6F, 0.6F);
	}

	/**
	 * Hits victims whose box centre is within JET_RANGE of the nozzle, inside a cone of JET_ANGLE
	 * degrees around the converged aim, and in the boss's line of sight. Example: JET_ANGLE 30
	 * gives a cosine of about 0.866.
	 */
	private void scorch(ServerLevel level) {
		double range = BastionCombatConfig.JET_RANGE.get();
		double cosine = Math.cos(Math.toRadians(BastionCombatConfig.JET_ANGLE.get()));
		double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.JET_MULTIPLIER.get();
		Vec3 nozzle = this.nozzle();
		Vec3 direction = converge(this.position(), nozzle, this.aimYaw, this.aimPitch, Math.min(this.aimDistance, range));
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(nozzle, nozzle).inflate(range), this::validVictim)) {
			Vec3 offset = victim.getBoundingBox().getCenter().subtract(nozzle);
			double distance = offset.length();
			if (distance > range || distance < 0.0001D) {
				continue;
			}
			if (offset.scale(1.0D / distance).dot(direction) < cosine || !this.hasLineOfSight(victim)) {
				continue;
			}
			if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
				thermalShock(level, victim, this, false);
				victim.igniteForSeconds(4.0F);
			}
		}
	}

	private void burnPool(ServerLevel level, Pool pool) {
		Vec3 at = pool.at();
		double radius = pool.radius();
		// The flame count grows with radius; example: radius 2.5 gives 6 flames, with embers on
		// the even ones, so 3. The square root spreads flames evenly over the area.
		int flames = (int) (radius * 2.0D) + 1;
		for (int i = 0; i < flames; i++) {
			double angle = this.random.nextDouble() * Mth.TWO_PI;
			double distance = radius * Math.sqrt(this.random.nextDouble());
			double x = at.x + Math.cos(angle) * distance;
			double z = at.z + Math.sin(angle) * distance;
			level.sendParticles(IceSquadContent.POZAR_FLAME.get(), x, at.y + 0.1D, z, 0, (this.random.nextDouble() - 0.5D) * 0.02D, 0.04D + this.random.nextDouble() * 0.03D, (this.random.nextDouble() - 0.5D) * 0.02D, 1.0D);
			if (i % 2 == 0) {
				level.sendParticles(IceSquadContent.POZAR_EMBER.get(), x, at.y + 0.2D, z, 0, (this.random.nextDouble() - 0.5D) * 0.06D, 0.12D + this.random.nextDouble() * 0.08D, (this.random.nextDouble() - 0.5D) * 0.06D, 1.0D);
			}
		}
		double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.POOL_MULTIPLIER.get();
		for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(radius, 1.5D, radius), this::validVictim)) {
			// Damage needs both the horizontal circle and a height within 1.2 of the pool, so
			// victims jumping or standing on a ledge above escape.
			if (victim.position().subtract(at).horizontalDistanceSqr() > radius * radius) {
				continue;
			}
			if (Math.abs(victim.getY() - at.y) > 1.2D) {
				continue;
			}
			if (victim.hurt(this.damageSources().mobAttack(this), (float) damage)) {
				thermalShock(level, victim, this, false);
				victim.igniteForSeconds(2.0F);
			}
		}
	}

	private static void lift(LivingEntity victim, double power) {
		// Lift is scaled by 1 minus knockback resistance; full resistance means no lift at all.
		double control = 1.0D - victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
		if (control <= 0.0D) {
			return;
		}
		victim.push(0.0D, power * control, 0.0D);
		victim.hurtMarked = true;
	}

	/**
	 * Two ways to set off a shock: a chilling hit on a burning victim, or a fire hit on a victim
	 * chilled within the last 80 ticks. A chilling hit always refreshes the chill mark first, so
	 * on a victim that is not burning it only primes. `getLong` reads 0 for a missing key.
	 */
	public static void thermalShock(ServerLevel level, LivingEntity victim, BastionEntity source, boolean chilling) {
		if (!victim.isAlive()) {
			return;
		}
		long now = level.getGameTime();
		CompoundTag data = victim.getPersistentData();
		boolean primed = chilling ? victim.isOnFire() : data.getLong(CHILL_KEY) > now;
		if (chilling) {
			data.putLong(CHILL_KEY, now + 80L);
		}
		// While SHOCK_KEY is still ahead of now, no shock fires, though a chilling hit has already
		// refreshed the mark.
		if (!primed || data.getLong(SHOCK_KEY) > now) {
			return;
		}
		// The shock consumes the chill, the fire and the slowness, then starts the configured
		// cooldown.
		data.putLong(SHOCK_KEY, now + BastionCombatConfig.THERMAL_COOLDOWN.get());
		data.remove(CHILL_KEY);
		victim.clearFire();
		victim.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
		Vec3 point = victim.getBoundingBox().getCenter();
		level.sendParticles(IceSquadContent.THERMAL_BURST.get(), point.x, point.y, point.z, 0, 1.4D, 0.0D, 0.0D, 1.0D);
		for (int i = 0; i < 6; i++) {
			double angle = Mth.TWO_PI * i / 6.0F;
			level.sendParticles(IceSquadContent.LOD_PUFF.get(), point.x, point.y, point.z, 0, Math.cos(angle) * 0.2D, 0.05D, Math.sin(angle) * 0.2D, 1.0D);
			level.sendParticles(IceSquadContent.POZAR_EMBER.get(), point.x, point.y, point.z, 0, Math.cos(angle + 0.5D) * 0.25D, 0.15D, Math.sin(angle + 0.5D) * 0.25D, 1.0D);
		}
		level.playSound(null, point.x, point.y, point.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.4F, 1.4F);
		level.playSound(null, point.x, point.y, point.z, SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.2F, 0.6F);
		// Clearing the invulnerability timer lets the bonus damage land even though the triggering
		// hit just started the victim's hurt cooldown.
		victim.invulnerableTime = 0;
		victim.hurt(source.damageSources().mobAttack(source), (float) (source.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.THERMAL_MULTIPLIER.get()));
		ThermalShockReforged.LOGGER.debug("Bastion thermal shock: victim={}, source={}, frost={}", victim.getUUID(), source.getUUID(), chilling);
	}

	private boolean validVictim(LivingEntity entity) {
		// Excludes the boss itself, dead entities, anything implementing Enemy (which covers every
		// Monster, including other bastions), and creative or spectator players.
		if (entity == this || !entity.isAlive() || entity instanceof Enemy) {
			return false;
		}
		if (entity instanceof Player player) {
			return !player.isCreative() && !player.isSpectator();
		}
		return true;
	}

	private void enrage(ServerLevel level) {
		// Does nothing if already enraged; it is called both from the health check and from a
		// partner's death.
		if (this.enraged()) {
			return;
		}
		this.entityData.set(ENRAGED, true);
		this.setAnimation("enrage");
		ParticleOptions burst = IceSquadContent.LOD_BURST.get();
		if (this.burner()) {
			burst = IceSquadContent.POZAR_BURST.get();
		}
		level.sendParticles(burst, this.getX(), this.getY() + 1.8D, this.getZ(), 0, 2.0D, 0.0D, 0.0D, 1.0D);
		Vec3 under = ground(level, this.position());
		for (int i = 0; i < 8; i++) {
			double angle = Mth.TWO_PI * i / 8.0F;
			double x = under.x + Math.cos(angle) * 3.5D;
			double z = under.z + Math.sin(angle) * 3.5D;
			if (this.burner()) {
				level.sendParticles(IceSquadContent.POZAR_PILLAR.get(), x, under.y, z, 0, 3.4D, 0.0D, 0.0D, 1.0D);
			} else {
				level.sendParticles(IceSquadContent.LOD_SPIKE.get(), x, under.y, z, 0, 2.4D, 0.0D, 0.0D, 1.0D);
			}
		}
		if (this.burner()) {
			level.sendParticles(IceSquadContent.POZAR_RING.get(), under.x, under.y + 0.06D, under.z, 0, 5.0D, 12.0D, 0.0D, 1.0D);
		} else {
			level.sendParticles(IceSquadContent.LOD_MARK.get(), under.x, under.y + 0.05D, under.z, 0, 5.0D, 12.0D, 0.0D, 1.0D);
		}
		this.play(SoundEvents.IRON_GOLEM_DAMAGE, 1.6F, 0.5F);
		if (this.burner()) {
			this.play(SoundEvents.BLAZE_SHOOT, 1.4F, 0.5F);
		} else {
			this.play(SoundEvents.GLASS_BREAK, 1.4F, 0.5F);
		}
		// Salvo and jet become available within 20 ticks. Blizzard and eruption get exactly 60
		// ticks, so phase-two specials wait 3 seconds after enraging.
		this.salvoCooldown = Math.min(this.salvoCooldown, 20);
		this.jetCooldown = Math.min(this.jetCooldown, 20);
		this.blizzardCooldown = 60;
		this.eruptionCooldown = 60;
		ThermalShockReforged.LOGGER.debug("Bastion entered phase two: uuid={}, burner={}, health={}/{}", this.getUUID(), this.burner(), this.getHealth(), this.getMaxHealth());
	}

	/**
	 * Outside phase two the cooldown is returned unchanged. Inside it is multiplied by the
	 * per-kind scale and rounded, never below 1. Example: 200 with scale 0.6 gives 120.
	 */
	private int scaled(int cooldown) {
		if (!this.enraged()) {
			return cooldown;
		}
		return Math.max(1, (int) Math.round(cooldown * BastionCombatConfig.PHASE_COOLDOWN_SCALE[this.kind()].get()));
	}

	/**
	 * Moves down at most 6 blocks until the block below has a collision shape, and returns that
	 * top surface with x and z unchanged. It never moves up. Example: y 70.4 over a floor at block
	 * 66 steps 70, 69, 68, 67 and returns y 67.0. With no floor within reach, it returns 6 blocks
	 * below the start.
	 */
	private static Vec3 ground(ServerLevel level, Vec3 point) {
		BlockPos.MutableBlockPos cursor = BlockPos.containing(point).mutable();
		for (int i = 0; i < 6; i++) {
			BlockPos below = cursor.below();
			if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()) {
				break;
			}
			cursor.move(Direction.DOWN);
		}
		return new Vec3(point.x, cursor.getY(), point.z);
	}

	private static SoundEvent customSound(String name) {
		// A name with no registered sound may give null; `playAt` then plays nothing.
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name));
	}

	private void play(SoundEvent sound, float volume, float pitch) {
		this.playAt(this.position(), sound, volume, pitch);
	}

	private void playAt(Vec3 point, SoundEvent sound, float volume, float pitch) {
		if (sound == null) {
			return;
		}
		// A null player argument sends the sound to every nearby listener.
		this.level().playSound(null, point.x, point.y, point.z, sound, SoundSource.HOSTILE, volume, pitch);
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (!this.level().isClientSide || !this.isAlive()) {
			return;
		}
		int skill = this.cast();
		if (skill != this.clientCast) {
			this.clientCast = skill;
			this.clientTicks = 0;
		} else {
			this.clientTicks++;
		}
		if (skill == NONE) {
			return;
		}

		float yaw = this.entityData.get(AIM_YAW);
		float pitch = this.entityData.get(AIM_PITCH);
		// During the salvo windup, frost trail particles gather around the gun muzzle.
		if (skill == SALVO && this.clientTicks < SALVO_AIM) {
			Vec3 muzzle = weapon(this.position(), yaw, false);
			this.level().addParticle(IceSquadContent.LOD_TRAIL.get(), muzzle.x + (this.random.nextDouble() - 0.5D) * 0.4D, muzzle.y + (this.random.nextDouble() - 0.5D) * 0.4D, muzzle.z + (this.random.nextDouble() - 0.5D) * 0.4D, 0.0D, 0.0D, 0.0D);
			return;
		}
		// Jet and sweep share one stream effect, with the sweep using its own timings, range and a
		// fixed 18-degree spread. Before the windup ends, embers drip from the nozzle; after the
		// end tick nothing is drawn.
		if (skill == JET || skill == SWEEP) {
			Vec3 muzzle = weapon(this.position(), yaw, true);
			int wind = JET_AIM;
			int end = JET_AIM + JET_FIRE;
			double range = BastionCombatConfig.JET_RANGE.get();
			double angle = BastionCombatConfig.JET_ANGLE.get();
			if (skill == SWEEP) {
				wind = SWEEP_WIND;
				end = SWEEP_WIND + SWEEP_SPIN;
				range = BastionCombatConfig.SWEEP_RANGE.get();
				angle = 18.0D;
			}
			if (this.clientTicks < wind) {
				this.level().addParticle(IceSquadContent.POZAR_EMBER.get(), muzzle.x, muzzle.y, muzzle.z, (this.random.nextDouble() - 0.5D) * 0.05D, -0.02D, (this.random.nextDouble() - 0.5D) * 0.05D);
				return;
			}
			if (this.clientTicks >= end) {
				return;
			}
			Vec3 direction = converge(this.position(), muzzle, yaw, pitch, Math.min(this.entityData.get(AIM_DISTANCE), range));
			// Particle speed scales with range so the stream reaches about its end in 14 ticks.
			// The spread is tan(angle)·0.75 per axis, and each particle's speed varies between 80%
			// and 120%.
			double speed = range / 14.0D;
			double spread = Math.tan(Math.toRadians(angle)) * 0.75D;
			for (int i = 0; i < 4; i++) {
				Vec3 velocity = direction.add((this.random.nextDouble() - 0.5D) * 2.0D * spread, (this.random.nextDouble() - 0.5D) * 2.0D * spread, (this.random.nextDouble() - 0.5D) * 2.0D * spread).normalize().scale(speed * (0.8D + this.random.nextDouble() * 0.4D));
				this.level().addParticle(IceSquadContent.POZAR_FLAME.get(), muzzle.x, muzzle.y, muzzle.z, velocity.x, velocity.y, velocity.z);
			}
			if (this.random.nextInt(2) == 0) {
				this.level().addParticle(IceSquadContent.POZAR_EMBER.get(), muzzle.x, muzzle.y, muzzle.z, direction.x * speed * 0.6D, direction.y * speed * 0.6D + 0.05D, direction.z * speed * 0.6D);
			}
			return;
		}
		if (skill == VENT) {
			// Only during the windup do embers rise around the body; the blast itself is drawn by
			// the server.
			if (this.clientTicks < VENT_WIND) {
				double radius = this.getBbWidth() * 0.6D;
				for (int i = 0; i < 2; i++) {
					double angle = this.random.nextDouble() * Mth.TWO_PI;
					this.level().addParticle(IceSquadContent.POZAR_EMBER.get(), this.getX() + Math.cos(angle) * radius, this.getY() + 0.4D + this.random.nextDouble() * 2.0D, this.getZ() + Math.sin(angle) * radius, 0.0D, 0.10D, 0.0D);
				}
			}
			return;
		}
		if (skill == CHARGE) {
			// Embers rise from the feet during the windup, and flames trail while running.
			double width = this.getBbWidth() * 0.5D;
			if (this.clientTicks < CHARGE_WIND) {
				for (int i = 0; i < 2; i++) {
					this.level().addParticle(IceSquadContent.POZAR_EMBER.get(), this.getX() + (this.random.nextDouble() - 0.5D) * 2.0D * width, this.getY() + 0.2D, this.getZ() + (this.random.nextDouble() - 0.5D) * 2.0D * width, 0.0D, 0.08D + this.random.nextDouble() * 0.06D, 0.0D);
				}
			} else {
				for (int i = 0; i < 3; i++) {
					this.level().addParticle(IceSquadContent.POZAR_FLAME.get(), this.getX() + (this.random.nextDouble() - 0.5D) * 2.0D * width, this.getY() + 0.3D + this.random.nextDouble(), this.getZ() + (this.random.nextDouble() - 0.5D) * 2.0D * width, 0.0D, 0.04D, 0.0D);
				}
			}
		}
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Drowning and lightning never damage this boss; everything else goes through the normal
		// path.
		if (source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)) {
			return false;
		}
		return super.hurt(source, amount);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		return false;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.IRON_GOLEM_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.IRON_GOLEM_DEATH;
	}

	@Override
	protected void playStepSound(BlockPos pos, BlockState state) {
		this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.15F, 1.0F);
	}

	@Override
	public void startSeenByPlayer(ServerPlayer player) {
		super.startSeenByPlayer(player);
		this.bossInfo.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(ServerPlayer player) {
		super.stopSeenByPlayer(player);
		this.bossInfo.removePlayer(player);
	}

	@Override
	public void die(DamageSource source) {
		// `super.die` may leave `dead` unset, for example on a repeat call. The cleanup below runs
		// only after a real death, only on the server, and only once.
		super.die(source);
		if (!this.dead || this.deathCommitted || !(this.level() instanceof ServerLevel level)) {
			return;
		}
		this.deathCommitted = true;
		// Ends any cast and drops every pending hazard, so nothing lands after death.
		this.entityData.set(CAST, NONE);
		this.strikes.clear();
		this.pools.clear();
		this.mines.clear();
		// Every living bastion of the other variant within 48 blocks enters phase two.
		for (BastionEntity partner : level.getEntitiesOfClass(BastionEntity.class, this.getBoundingBox().inflate(48.0D), other -> other.isAlive() && other.burner() != this.burner())) {
			partner.enrage(level);
			ThermalShockReforged.LOGGER.debug("Bastion partner fell, survivor enraged: dead={}, survivor={}", this.getUUID(), partner.getUUID());
		}
	}

	@Override
	protected void dropExperience(Entity attacker) {
		this.experiencePending = true;
		this.experienceAttacker = null;
		if (attacker != null) {
			this.experienceAttacker = attacker.getUUID();
		}
	}

	@Override
	protected void tickDeath() {
		this.deathTime++;
		// Removes the body after 20 death ticks and pays the deferred experience once. The
		// attacker is looked up again by UUID and may be null if it is no longer in the level.
		if (this.deathTime >= 20 && !this.isRemoved()) {
			this.remove(RemovalReason.KILLED);
			if (this.experiencePending && this.level() instanceof ServerLevel level) {
				this.experiencePending = false;
				Entity attacker = null;
				if (this.experienceAttacker != null) {
					attacker = level.getEntity(this.experienceAttacker);
				}
				super.dropExperience(attacker);
			}
		}
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		// Only the texture, the phase flag and the death and experience state are saved;
		// cooldowns, the running cast and the hazard lists start fresh on load.
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", this.texture());
		tag.putBoolean("BastionEnraged", this.enraged());
		tag.putBoolean("BastionDeathCommitted", this.deathCommitted);
		tag.putBoolean("BastionExperiencePending", this.experiencePending);
		if (this.experienceAttacker != null) {
			tag.putUUID("BastionExperienceAttacker", this.experienceAttacker);
		}
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		// Set before the attribute pass below so it clamps the saved health instead of refilling
		// it.
		this.loadedFromSave = true;
		super.readAdditionalSaveData(tag);
		// Reset so the configured attributes are applied again over whatever the base load
		// restored.
		this.attributesApplied = false;
		this.applyConfiguredAttributes();
		this.setPersistenceRequired();
		if (tag.contains("Texture")) {
			this.setTexture(tag.getString("Texture"));
		}
		this.entityData.set(ENRAGED, tag.getBoolean("BastionEnraged"));
		this.deathCommitted = tag.getBoolean("BastionDeathCommitted");
		this.experiencePending = tag.getBoolean("BastionExperiencePending");
		this.experienceAttacker = null;
		if (tag.hasUUID("BastionExperienceAttacker")) {
			this.experienceAttacker = tag.getUUID("BastionExperienceAttacker");
		}
		// The name is read back from the save, so the boss bar title is refreshed to match.
		this.bossInfo.setName(this.getDisplayName());
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The "procedure" controller only plays triggered animations; its state handler always
		// returns STOP. Every name passed to `setAnimation` must appear in this list.
		AnimationController<BastionEntity> actions = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String animation : new String[] {"idle", "walk", "aimchaingun", "firechaingun", "firechaingun2", "aimflamethrower", "fireflamethrower", "fireflamethrower2", "aimmortar", "firemortar", "rift", "boost", "enrage", "aimlob", "firelob", "sweep", "vent", "erupt", "chargewind", "chargerun"}) {
			actions.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
		}
		// While a triggered animation plays, the movement controller stops. Otherwise it loops
		// walk when moving or when limb swing is at least 0.15, and idle otherwise, with a 4-tick
		// transition.
		controllers.add(new AnimationController<>(this, "movement", 4, state -> {
			if (actions.isPlayingTriggeredAnimation()) {
				return PlayState.STOP;
			}
			String animation = "idle";
			if (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F) {
				animation = "walk";
			}
			return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
		}));
		controllers.add(actions);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}
}
