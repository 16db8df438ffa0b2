/*
 * A flying, non-persistent Protoi variant that starts attacks by submitting an EpsilonAttackEntity
 * task and moves in random drift bursts. Its combat stats come from CombatConfig on the server
 * once that config is loaded. Drift runs in phases: baseTick counts down the timers and requests
 * an impulse when drift ends without Slowness. endTick, its ServerEndTickTask callback queued
 * through ServerEndTickTasks, applies a random velocity and, on the next end tick, locks in a
 * 40-tick drift. syncDriftSpeed keeps a speed modifier matched to the drift. Experience is held
 * back at death until the body is removed, and all timers and pending flags are saved.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class ProtoiEpsilonEntity extends ProtoiEntityBase implements ServerEndTickTask {
    private static final ResourceLocation DRIFT_SPEED = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "epsilon_drift_speed");
    /**
     * Ticks before beginAttack accepts another attack.
     */
    private int cooldown;
    private int driftRemaining;
    /**
     * Raised in baseTick and consumed by endTick, which applies a random velocity.
     */
    private boolean impulsePending;
    /**
     * Set by endTick from the impulse it just applied, so the drift lock lands one end tick later.
     */
    private boolean driftLockPending;
    /**
     * UUID of the EpsilonAttackEntity this mob drives, or null.
     */
    private UUID attackTask;
    private boolean attributesApplied;
    /**
     * Set for entities read from a save, so their stored health is clamped rather than refilled.
     */
    private boolean loadedFromSave;
    /**
     * Deferred experience drop: recorded in dropExperience and paid out in tickDeath, with the
     * attacker looked up again by UUID at that point.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public ProtoiEpsilonEntity(EntityType<? extends ProtoiEpsilonEntity> type, Level level) {
        super(type, level, "protoi_epsilon", true, 48 * 48);
        this.xpReward = 23;
        this.setNoGravity(true);
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ProtoiEntityBase.attributes(0.3, 20, 10, 3, 64)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.FLYING_SPEED, 0.3)
                .add(Attributes.STEP_HEIGHT, 0);
    }

    private void applyConfiguredAttributes() {
        // Does nothing on the client, after a successful run, or before CombatConfig is loaded;
        // onAddedToLevel and readAdditionalSaveData call it again.
        if (level().isClientSide || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        // Read before MAX_HEALTH changes. Example: a saved health of 30 under a configured 20
        // becomes 20, while a fresh spawn is filled to the full 20.
        var health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.EPSILON_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.EPSILON_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.EPSILON_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.EPSILON_SPEED.get());
        getAttribute(Attributes.FLYING_SPEED).setBaseValue(CombatConfig.EPSILON_FLIGHT_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.EPSILON_FOLLOW_RANGE.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CombatConfig.EPSILON_RESISTANCE.get());
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    public void beginAttack(LivingEntity target) {
        // Ignored off the server, against itself, across levels, or while the cooldown is above 0.
        if (!(level() instanceof ServerLevel level) || target == this || target.level() != level() || cooldown > 0)
            return;
        var task = EpsilonAttackEntity.submit(level, this, target);
        // On failure, cooldown and attackTask stay unchanged, so a later call can try again.
        if (task == null) {
            ThermalShockReforged.LOGGER.warn("Protoi Epsilon attack submission failed: caster={}, target={}",
                    getUUID(), target.getUUID());
            return;
        }
        attackTask = task;
        cooldown = CombatConfig.EPSILON_COOLDOWN.get();
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
    }

    void finishAttack(UUID task) {
        // Only the task currently tracked clears the field, so a finish from an older task is
        // ignored.
        if (task.equals(attackTask))
            attackTask = null;
    }

    @Override
    protected void registerGoals() {
        // No super call: this replaces the base goals with the same melee and targeting goals at a
        // fixed 48-block reach and no RandomStrollGoal.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity entity) {
                return this.isTimeToAttack() && ProtoiEpsilonEntity.this.distanceToSqr(entity) <= 48 * 48;
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected boolean persistentByDefault() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // Together with persistentByDefault returning false, this makes the mob eligible for the
        // usual distance despawn.
        return true;
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        return this.distanceToSqr(entity) <= 48 * 48;
    }

    @Override
    protected boolean ignoresDamage(DamageSource source) {
        // Only fall damage is ignored, so unlike the base class, fire and drowning hurt it.
        return source.is(DamageTypes.FALL);
    }

    @Override
    public void setNoGravity(boolean noGravity) {
        // The argument is ignored, so gravity always stays off.
        super.setNoGravity(true);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        var type = state.getSoundType(level(), pos, this);
        // Plays the block's own step sound at 15% of its volume.
        this.playSound(type.getStepSound(), type.getVolume() * 0.15F, type.getPitch());
    }

    private static SoundEvent sound(String id) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return sound("delta_ambient");
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound("gamma_hurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        // The hurt and death sounds share one id.
        return sound("gamma_hurt");
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData data) {
        var baseData = super.finalizeSpawn(level, difficulty, reason, data);
        this.setNoGravity(true);
        this.teleportTo(getX(), getY() + 1, getZ());
        return baseData;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel level))
            return;
        if (cooldown > 0)
            cooldown--;
        if (driftRemaining > 0)
            driftRemaining--;
        // An impulse is requested only when drift has run out and no Slowness is active.
        if (driftRemaining == 0 && !hasEffect(MobEffects.MOVEMENT_SLOWDOWN))
            impulsePending = true;
        // Called every tick so the modifier follows Slowness gained or lost in the middle of a
        // drift.
        syncDriftSpeed();
        level.playSound(null, blockPosition(), SoundEvents.BAMBOO_PLACE, SoundSource.HOSTILE, 0.1F, 3.0F);
        if (impulsePending || driftLockPending)
            ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        // Each server tick that the tracked attack entity is still found in this level, it
        // receives this mob through capture; if it is not found, attackTask is kept.
        if (level() instanceof ServerLevel level && attackTask != null
                && level.getEntity(attackTask) instanceof EpsilonAttackEntity attack)
            attack.capture(this);
    }

    private void syncDriftSpeed() {
        var speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null)
            return;
        // Zero means no modifier: this applies outside a drift and when Slowness alone already
        // holds speed at 55% or less.
        double multiplier = 0;
        if (driftRemaining > 0) {
            var slow = getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Slowness takes 15% of the speed per level; the drift keeps the total at 55%.
            double factor = slow == null
                    ? 1
                    : Math.max(0, 1 + -0.15000000596046448 * (slow.getAmplifier() + 1));
            multiplier = factor <= 0 ? 0 : Math.min(1, 0.5499999821186066 / factor) - 1;
        }
        var current = speed.getModifier(DRIFT_SPEED);
        // A modifier with a stale amount is removed first, because adding one under an id that is
        // already present throws.
        if (current != null && current.amount() != multiplier)
            speed.removeModifier(DRIFT_SPEED);
        if (multiplier != 0 && !speed.hasModifier(DRIFT_SPEED))
            speed.addTransientModifier(new AttributeModifier(DRIFT_SPEED, multiplier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved())
            return;
        // Both flags are read before either changes: the lock applied now was requested by the
        // previous end tick, and the impulse applied now becomes the next lock. Example: an
        // impulse at end tick N gives driftRemaining = 40 at end tick N+1.
        boolean impulse = impulsePending;
        boolean lock = driftLockPending;
        impulsePending = false;
        driftLockPending = impulse;
        if (lock) {
            driftRemaining = 40;
            // Updates the modifier at once instead of waiting for the next baseTick.
            syncDriftSpeed();
        }
        if (impulse)
            setDeltaMovement(Mth.nextDouble(getRandom(), -1, 1), Mth.nextDouble(getRandom(), -0.2, 0.2),
                    Mth.nextDouble(getRandom(), -1, 1));
        if (driftLockPending)
            ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Retries the config application that the constructor may have skipped.
        applyConfiguredAttributes();
        if (!(level() instanceof ServerLevel level))
            return;
        syncDriftSpeed();
        // Queues again a loaded entity whose save held a pending impulse or lock.
        if (impulsePending || driftLockPending)
            ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void triggerProcedure(String procedure) {
        // Only the "idle" and "ready" triggerable animations are accepted; unlike the base class,
        // the procedure field is never set.
        if ("idle".equals(procedure) || "ready".equals(procedure))
            triggerAnim("procedure", procedure);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This handler always stops, so the controller plays only triggered animations. It is
        // built first because the movement handler reads it.
        var procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("ready", RawAnimation.begin().thenPlay("ready"));
        controllers.add(new AnimationController<>(this, "movement", 0, state -> {
            if (procedure.isPlayingTriggeredAnimation())
                return PlayState.STOP;
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    protected void dropExperience(Entity attacker) {
        // Nothing drops yet; the flag and the attacker UUID are saved, so the drop survives an
        // unload during the death animation.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Waits 20 death ticks before removing the body.
        if (++deathTime < 20 || isRemoved())
            return;
        remove(Entity.RemovalReason.KILLED);
        // Drops only once, on the server, and only after dropExperience has run; an attacker no
        // longer in the level resolves to null.
        if (!experiencePending || !(level() instanceof ServerLevel level))
            return;
        experiencePending = false;
        super.dropExperience(experienceAttacker == null ? null : level.getEntity(experienceAttacker));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("EpsilonCooldown", cooldown);
        tag.putInt("EpsilonDriftRemaining", driftRemaining);
        tag.putBoolean("EpsilonImpulsePending", impulsePending);
        tag.putBoolean("EpsilonLockPending", driftLockPending);
        // UUIDs are written only when set; on load, hasUUID restores null when they are absent.
        if (attackTask != null)
            tag.putUUID("EpsilonAttackTask", attackTask);
        tag.putBoolean("EpsilonExperiencePending", experiencePending);
        if (experienceAttacker != null)
            tag.putUUID("EpsilonExperienceAttacker", experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Set before super reads the saved health, so applyConfiguredAttributes clamps it instead
        // of refilling it.
        loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        // Cleared so config values override the attribute base values restored from the save.
        attributesApplied = false;
        applyConfiguredAttributes();
        // Keeps the loaded cooldown within 0..72000 ticks and the drift within its 0..40 range.
        cooldown = Math.clamp(tag.getInt("EpsilonCooldown"), 0, 72_000);
        driftRemaining = Math.clamp(tag.getInt("EpsilonDriftRemaining"), 0, 40);
        impulsePending = tag.getBoolean("EpsilonImpulsePending");
        driftLockPending = tag.getBoolean("EpsilonLockPending");
        attackTask = tag.hasUUID("EpsilonAttackTask") ? tag.getUUID("EpsilonAttackTask") : null;
        experiencePending = tag.getBoolean("EpsilonExperiencePending");
        experienceAttacker = tag.hasUUID("EpsilonExperienceAttacker") ? tag.getUUID("EpsilonExperienceAttacker") : null;
        // On the server, rebuilds the transient drift modifier to match the loaded drift.
        if (!level().isClientSide)
            syncDriftSpeed();
    }
}
