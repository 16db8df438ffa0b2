/*
 * Runs a boss monster with GeckoLib animations whose melee goal hands targets to a separate attack
 * sequence instead of dealing damage directly. Each server tick advances that sequence, and while
 * attack or death work is pending the entity re-registers its UUID for an end-of-tick callback,
 * which advances both again. Death is committed once: attacks are cancelled, a death sequence
 * starts, nearby players get advancement criteria, a message is broadcast and world progress
 * advances, while experience waits until the body is removed. Attack, death and experience state
 * are written to NBT, and a boss bar follows health for players who start seeing the entity.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.boss.BossDeathSequence;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AngryCavebloomerEntity extends Monster implements GeoEntity, ServerEndTickTask {
	/**
	 * Synced texture name, defaulting to "angry_cavebloomer" and saved under the "Texture" key.
	 */
	private static final EntityDataAccessor<String> TEXTURE =
			SynchedEntityData.defineId(AngryCavebloomerEntity.class, EntityDataSerializers.STRING);

	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	private final CavebloomerAttacks attacks = new CavebloomerAttacks(this);
	private final BossDeathSequence deathSequence = new BossDeathSequence();
	/**
	 * Created from the display name at construction, then renamed in setCustomName and after
	 * loading so custom names show.
	 */
	private final ServerBossEvent bossBar = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.NOTCHED_6);
	/**
	 * Set on the first real death and saved, so the death rewards in die run at most once, even
	 * across a reload.
	 */
	private boolean deathCommitted;
	/**
	 * Deferred experience is kept as a flag plus the attacker's UUID rather than the entity, so
	 * both survive saving and the attacker is looked up again when the drop happens.
	 */
	private boolean experiencePending;
	private UUID experienceAttacker;

	public AngryCavebloomerEntity(EntityType<? extends AngryCavebloomerEntity> type, Level level) {
		super(type, level);
		xpReward = 1_000;
		// Together with removeWhenFarAway returning false, this keeps the boss from despawning.
		setPersistenceRequired();
		applyConfiguredAttributes(true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createMobAttributes()
				.add(Attributes.MAX_HEALTH, 325.0D)
				.add(Attributes.ARMOR, 10.0D)
				.add(Attributes.ATTACK_DAMAGE, 7.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.2D)
				.add(Attributes.FOLLOW_RANGE, 16.0D)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.2D)
				.add(Attributes.ATTACK_KNOCKBACK, 0.6D)
				.add(Attributes.STEP_HEIGHT, 0.6D);
	}

	/**
	 * Overrides the builder defaults from createAttributes with config values, but only on the
	 * server and once the config spec is loaded; otherwise the defaults stay. Follow range and
	 * step height are never changed here.
	 */
	void applyConfiguredAttributes(boolean initial) {
		if (!(level() instanceof ServerLevel) || !CavebloomerConfig.SPEC.isLoaded()) return;
		// Health is read before the maximum changes. On spawn it is refilled to the new maximum;
		// on load it is capped, so saved health 300 with a configured maximum of 250 becomes 250.
		float health = getHealth();
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(CavebloomerConfig.HEALTH.get());
		getAttribute(Attributes.ARMOR).setBaseValue(CavebloomerConfig.ARMOR.get());
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CavebloomerConfig.DAMAGE.get());
		getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CavebloomerConfig.SPEED.get());
		getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CavebloomerConfig.RESISTANCE.get());
		getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CavebloomerConfig.KNOCKBACK.get());
		setHealth(initial ? getMaxHealth() : Math.min(health, getMaxHealth()));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(TEXTURE, "angry_cavebloomer");
	}

	public String texture() {
		return entityData.get(TEXTURE);
	}

	public void setTexture(String texture) {
		entityData.set(TEXTURE, texture);
	}

	public void setAnimation(String animation) {
		// "empty" and "undefined" are ignored; any other name is triggered on the "procedure"
		// controller, which only knows the clips registered in registerControllers.
		if (!"empty".equals(animation) && !"undefined".equals(animation)) {
			triggerAnim("procedure", animation);
		}
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		// Chases at twice base speed, and attacks only when the goal's cooldown allows and the
		// target is within 6 blocks (36 is 6 squared).
		goalSelector.addGoal(2, new MeleeAttackGoal(this, 2.0D, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return isTimeToAttack() && distanceToSqr(target) <= 36.0D;
			}
		});
		goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
		targetSelector.addGoal(4, new HurtByTargetGoal(this));
		goalSelector.addGoal(5, new RandomLookAroundGoal(this));
		goalSelector.addGoal(6, new FloatGoal(this));
	}

	// Melee hits start an attack sequence instead of dealing damage directly.
	@Override
	public boolean doHurtTarget(Entity target) {
		attacks.begin(target);
		// Returning false reports no direct hit, since the attack sequence applies any effects
		// itself.
		return false;
	}

	/**
	 * Package-level entry that starts the same sequence as a melee hit.
	 */
	void beginAttack(Entity target) {
		attacks.begin(target);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public boolean canChangeDimensions(Level from, Level to) {
		return false;
	}

	public void sound(SoundEvent sound, float volume, float pitch) {
		level().playSound(null, blockPosition(), sound, SoundSource.HOSTILE, volume, pitch);
	}

	public void sound(String name, float volume, float pitch) {
		sound(soundEvent(name), volume, pitch);
	}

	private SoundEvent soundEvent(String name) {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name));
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return soundEvent("cavebloomer_hurt");
	}

	@Override
	protected SoundEvent getDeathSound() {
		return soundEvent("cavebloomer_death");
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Damage dealt directly by a cavebloomer bomb with a responsible entity is refused; on the
		// server the bomb is also discarded.
		if (source.getEntity() != null && source.getDirectEntity() instanceof CavebloomerBombEntity bomb) {
			if (!level().isClientSide) bomb.discard();
			return false;
		}
		// Fall damage is always ignored.
		return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			attacks.tick(server);
			// Registration is renewed every tick while work remains, so callbacks stop once
			// nothing is pending.
			if (attacks.pending() || deathSequence.pending()) {
				ServerEndTickTasks.schedule(server, getUUID());
			}
			// Clamped to 0..1 because health can briefly exceed a lowered maximum.
			bossBar.setProgress(Math.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
		}
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Below the configured fraction of maximum health the aura is re-applied every base tick
		// for 20 ticks at amplifier 2, so it lasts while health stays low. With fraction 0.5 and
		// maximum 325, it starts under 162.5.
		if (!level().isClientSide && isAlive() && getHealth() < getMaxHealth() * CavebloomerConfig.AURA_HEALTH_FRACTION.get()) {
			addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, 2));
		}
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Pending work restored from saved data gets a fresh registration when the entity joins a
		// level.
		if ((attacks.pending() || deathSequence.pending()) && level() instanceof ServerLevel server) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void endTick(ServerLevel server) {
		// A removed entity does no further work, even if a callback was already scheduled.
		if (isRemoved()) return;
		attacks.endTick(server);
		deathSequence.endTick(server);
		if (attacks.pending() || deathSequence.pending()) {
			ServerEndTickTasks.schedule(server, getUUID());
		}
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Continues only if super.die actually marked the entity dead, the death has not been
		// committed, and the level is a server level.
		if (!dead || deathCommitted || !(level() instanceof ServerLevel server)) return;
		deathCommitted = true;
		attacks.cancel(server);
		deathSequence.start(server, position(), getEyeHeight());
		ServerEndTickTasks.schedule(server, getUUID());
		server.playSound(null, blockPosition(), soundEvent("cavebloomer_death"), SoundSource.NEUTRAL, 1.0F, 1.0F);
		Vec3 center = position();
		// Inflating a zero-size box by 24 gives a 48-block cube centred on the boss; players are
		// then sorted nearest first, so they are rewarded in distance order.
		List<ServerPlayer> players = server.getEntitiesOfClass(ServerPlayer.class,
				new AABB(center, center).inflate(24.0D), player -> true);
		players.sort(Comparator.comparingDouble(player -> player.distanceToSqr(center)));
		AdvancementHolder advancement = server.getServer().getAdvancements().get(
				ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_kill"));
		if (advancement == null) {
			ThermalShockReforged.LOGGER.warn("Cavebloomer advancement chain is not available: cavebloomer_kill");
		} else {
			for (ServerPlayer player : players) {
				AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
				if (progress.isDone()) continue;
				// Every remaining criterion is granted, which completes the advancement for that
				// player.
				for (String criterion : progress.getRemainingCriteria()) {
					player.getAdvancements().award(advancement, criterion);
				}
			}
		}
		server.getServer().getPlayerList().broadcastSystemMessage(
				Component.translatable("message.thermal_shock_reforged.cavebloomer.defeated"), false);
		// Each committed death advances the world's crux progress by exactly 1.0.
		WorldProgressData.get(server).advanceCrux(1.0D);
	}

	// Experience is held back until the death animation finishes in tickDeath.
	@Override
	protected void dropExperience(Entity attacker) {
		// Replaces the normal drop; tickDeath pays it out later.
		experiencePending = true;
		experienceAttacker = attacker == null ? null : attacker.getUUID();
	}

	@Override
	protected void tickDeath() {
		// After 60 death ticks the body is removed, then the held experience is dropped once
		// through the superclass, whose drop is not deferred. If the attacker can no longer be
		// found, null is passed instead.
		if (++deathTime >= 60 && !isRemoved()) {
			remove(RemovalReason.KILLED);
			if (experiencePending && level() instanceof ServerLevel server) {
				experiencePending = false;
				super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
			}
		}
	}

	@Override
	public void remove(RemovalReason reason) {
		// Only destroying removals cancel attacks, so state that is unloaded stays saveable. The
		// null check covers calls made before field initializers run.
		if (reason.shouldDestroy() && level() instanceof ServerLevel server && attacks != null) {
			attacks.cancel(server);
		}
		super.remove(reason);
	}

	@Override
	public void startSeenByPlayer(ServerPlayer player) {
		super.startSeenByPlayer(player);
		bossBar.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(ServerPlayer player) {
		super.stopSeenByPlayer(player);
		bossBar.removePlayer(player);
	}

	@Override
	public void setCustomName(Component name) {
		super.setCustomName(name);
		// The null check matters for calls made before this field is initialized, such as during
		// superclass construction.
		if (bossBar != null) bossBar.setName(getDisplayName());
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Texture", texture());
		attacks.save(tag);
		deathSequence.save(tag);
		tag.putBoolean("CavebloomerDeathCommitted", deathCommitted);
		tag.putBoolean("CavebloomerExperiencePending", experiencePending);
		if (experienceAttacker != null) tag.putUUID("CavebloomerExperienceAttacker", experienceAttacker);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Runs after the superclass has loaded saved health, so the saved value is capped by the
		// configured maximum.
		applyConfiguredAttributes(false);
		if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
		attacks.load(tag);
		deathSequence.load(tag);
		deathCommitted = tag.getBoolean("CavebloomerDeathCommitted");
		experiencePending = tag.getBoolean("CavebloomerExperiencePending");
		experienceAttacker = tag.hasUUID("CavebloomerExperienceAttacker") ? tag.getUUID("CavebloomerExperienceAttacker") : null;
		bossBar.setName(getDisplayName());
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// By default this controller stops, so it plays only clips that setAnimation triggers.
		AnimationController<AngryCavebloomerEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
		for (String clip : new String[]{"0", "1", "2", "Idle", "walk", "prime", "prime2", "prime3", "prime4"}) {
			procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
		}
		// Movement yields while a triggered clip plays; otherwise it loops "Idle" when not moving
		// and limb swing is below 0.15, and "walk" in any other case.
		controllers.add(new AnimationController<>(this, "movement", 4, state ->
				procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(
						!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "Idle" : "walk"))));
		controllers.add(procedure);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
