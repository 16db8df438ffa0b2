/*
 * Runs four hostile mob variants in one class, picked by the entity type's registry path through
 * kind(): 0 soldier, 1 cryomancer, 2 icidrone, 3 for any other path. attackAttempt starts attacks
 * by arming the cooldown, movementLock and attackAge timers. Soldier combos go to
 * SoldierComboEntity; drone and kind-3 strikes are delayed and driven by ServerEndTickTasks
 * callbacks into endTick and advanceAttack. tick counts cooldown and lock down and drops combat
 * state on death or a dimension change. The drone's drift pulses run from droneTick and endTick.
 * All combat state is written to and read back from NBT, with clamping on load, and GeckoLib plays
 * the animations.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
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

public final class IceCreatureEntity extends Monster
        implements GeoEntity, RangedAttackMob, ServerEndTickTask {
    /**
     * Synced so clients render the current skin. The value defined in defineSynchedData is
     * replaced at once by the constructor with the kind's default, and the drone switches to a
     * charged texture while a shot is armed.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(IceCreatureEntity.class, EntityDataSerializers.STRING);
    /**
     * Read only by the client in tickEffects to show white particles. It is set by a kind-3 attack
     * and by loading a kind 3 with cooldown left, and cleared when cooldown reaches zero or in
     * clearCombat.
     */
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE =
            SynchedEntityData.defineId(IceCreatureEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Id of the transient speed modifier. Because it is one fixed id, the hasModifier check in
     * syncMovementLock keeps the modifier from stacking.
     */
    private static final ResourceLocation MOVEMENT_LOCK =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ice_movement_lock");
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks until the next attack may start. While it is above zero, attackAttempt returns early.
     */
    private int cooldown;
    /**
     * Ticks left with movement speed locked: 29 after a soldier attack, 4 after a kind-3 alternate
     * attack.
     */
    private int movementLock;
    /**
     * -1 means no delayed strike is armed. Otherwise it counts end-of-tick callbacks up to 20 for
     * the drone or 10 for kind 3.
     */
    private int attackAge = -1;
    private UUID pendingTarget;
    /**
     * Also used as the position of attack sounds, so those play where the target stood rather than
     * at the mob.
     */
    private Vec3 attackOrigin = Vec3.ZERO;
    private boolean alternate;
    /**
     * Dimension id of the current combat. Empty means none is recorded, and a mismatch with the
     * current dimension clears combat.
     */
    private String combatDimension = "";
    /**
     * Game time when the last attack started. tick skips its countdown on that exact tick, and
     * Long.MIN_VALUE never matches a real time.
     */
    private long startedAt = Long.MIN_VALUE;
    /**
     * The drone drift runs in two phases, a velocity push and then slowness, each consumed by
     * endTick. driftCooldown blocks the next push for 40 ticks after the slowness.
     */
    private boolean driftMovePending;
    private boolean driftSlowPending;
    private int driftCooldown;
    /**
     * Saved so the cryomancer's death drone is spawned at most once, even across a reload.
     */
    private boolean deathSpawned;
    private boolean attributesApplied;
    /**
     * Lets applyConfiguredAttributes keep saved health instead of refilling it to max.
     */
    private boolean loadedFromSave;
    private boolean restoreAnimation;
    /**
     * The soldier defers its experience drop from dropExperience to tickDeath. These hold the
     * pending flag and the killer's UUID until then.
     */
    private boolean soldierExperiencePending;
    private UUID soldierExperienceAttacker;

    public IceCreatureEntity(EntityType<? extends IceCreatureEntity> type, Level level) {
        super(type, level);
        // kind() depends only on the entity type, so it is already valid inside the constructor.
        this.xpReward = switch (kind()) {
            case 0, 1 -> 10;
            case 2 -> 5;
            default -> 40;
        };
        setPersistenceRequired();
        setTexture(defaultTexture());
        // Needed because getDefaultDimensions scales the soldier by 1.1, and the size computed
        // before kind-specific code ran would be the unscaled one.
        if (kind() == 0) refreshDimensions();
        // May return early if the config is not yet loaded; tick calls it again every server tick
        // until it succeeds.
        applyConfiguredAttributes();
    }

    /**
     * The numbers also index the IceCombatConfig arrays, so any new path that falls to 3 shares
     * kind 3's settings.
     */
    public int kind() {
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath()) {
            case "frostilyte_soldier" -> 0;
            case "frostilyte_cryomancer" -> 1;
            case "icidrone" -> 2;
            default -> 3;
        };
    }

    private String defaultTexture() {
        return switch (kind()) {
            case 0 -> "soldier_a";
            case 1 -> "frostilytestaff";
            case 2 -> "icidrone_rubicon";
            default -> "novazerk";
        };
    }

    /**
     * Builds the type-wide base attributes from the config entries' default values. Loaded config
     * values are written per entity later by applyConfiguredAttributes. kind must be a valid index
     * into the config arrays, and follow range and step height are hard-coded per kind.
     */
    public static AttributeSupplier.Builder createAttributes(int kind) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, IceCombatConfig.SPEED[kind].getDefault())
                .add(Attributes.MAX_HEALTH, IceCombatConfig.HEALTH[kind].getDefault())
                .add(Attributes.ARMOR, IceCombatConfig.ARMOR[kind].getDefault())
                .add(Attributes.ATTACK_DAMAGE, IceCombatConfig.DAMAGE[kind].getDefault())
                .add(Attributes.FOLLOW_RANGE, kind == 0 ? 8 : kind == 1 ? 32 : 16)
                .add(Attributes.KNOCKBACK_RESISTANCE, IceCombatConfig.RESISTANCE[kind].getDefault())
                .add(Attributes.ATTACK_KNOCKBACK, IceCombatConfig.KNOCKBACK[kind].getDefault())
                .add(Attributes.STEP_HEIGHT, kind == 2 ? 0.0D : 0.6D);
    }

    /**
     * Runs on the server only and only after the config spec has loaded, then once per entity;
     * readAdditionalSaveData clears the flag to run it again. Health is read before max health
     * changes. A fresh mob is filled to the new max, while a loaded one keeps its saved health
     * capped at the max, for example saved 30 with configured max 20 gives 20.
     */
    void applyConfiguredAttributes() {
        if (level().isClientSide || attributesApplied || !IceCombatConfig.SPEC.isLoaded()) return;
        float health = getHealth();
        int k = kind();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(IceCombatConfig.HEALTH[k].get());
        getAttribute(Attributes.ARMOR).setBaseValue(IceCombatConfig.ARMOR[k].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(IceCombatConfig.DAMAGE[k].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(IceCombatConfig.SPEED[k].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(IceCombatConfig.RESISTANCE[k].get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(IceCombatConfig.KNOCKBACK[k].get());
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
        ThermalShockReforged.LOGGER.debug("Ice attributes applied: uuid={}, type={}, loadedFromSave={}, health={}, maxHealth={}, attackDamage={}",
                getUUID(), getType(), loadedFromSave, getHealth(), getMaxHealth(), getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "soldier_a");
        builder.define(COOLDOWN_VISIBLE, false);
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String value) { entityData.set(TEXTURE, value); }
    /**
     * Names must match the triggerable animations registered on the "procedure" controller in
     * registerControllers.
     */
    private void animate(String value) { triggerAnim("procedure", value); }

    @Override
    protected void registerGoals() {
        int k = kind();
        // Cryomancer: ranged only. canContinueToUse is tied to canUse so the ranged goal stops as
        // soon as its start conditions fail.
        if (k == 1) {
            targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
            goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25D, 70, 5.0F) {
                @Override public boolean canContinueToUse() { return canUse(); }
            });
            goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 16.0F));
            goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.0D));
            goalSelector.addGoal(4, new RandomLookAroundGoal(this));
            goalSelector.addGoal(5, new OpenDoorGoal(this, true));
            goalSelector.addGoal(6, new OpenDoorGoal(this, false));
            ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
            return;
        }
        // Melee kinds. The speed modifier is 0.7 for kind 3 and 1.2 otherwise, and only the
        // soldier keeps following a target it cannot see.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, k == 3 ? 0.7D : 1.2D, k == 0) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                // Squared reach: soldier 2.5 blocks (6.25), drone 10 (100), kind 3 3.5 (12.25).
                // The soldier alone ignores line of sight.
                double reach = kind() == 0 ? 2.5D * 2.5D : kind() == 2 ? 10.0D * 10.0D : 3.5D * 3.5D;
                return isTimeToAttack() && distanceToSqr(target) <= reach
                        && (kind() == 0 || getSensing().hasLineOfSight(target));
            }
        });
        // Must-see is off only for the drone, and must-reach is off only for kind 3.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, k != 2, k != 3));
        if (k == 0) {
            goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
            targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
            goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.0D));
            goalSelector.addGoal(6, new RandomLookAroundGoal(this));
            goalSelector.addGoal(7, new OpenDoorGoal(this, true));
            ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
        } else {
            targetSelector.addGoal(3, new HurtByTargetGoal(this));
            goalSelector.addGoal(4, new RandomLookAroundGoal(this));
            if (k == 3) goalSelector.addGoal(5, new RandomStrollGoal(this, 0.0D));
        }
    }

    /**
     * Returns false for kind 1 and at the end of a successful kind-3 attempt. Every other path
     * returns true, including attempts refused by cooldown, death, a client level or
     * self-targeting.
     */
    boolean attackAttempt(LivingEntity target) {
        int k = kind();
        if (k == 1) return false;
        if (!(level() instanceof ServerLevel) || !isAlive() || target == this) return true;
        if (cooldown > 0) return true;
        if (k == 0) {
            // The soldier starts its combo at step 0. If submit refuses, no cooldown is set, so
            // the next attempt tries again.
            if (!SoldierComboEntity.submit(
                    (ServerLevel) level(), this, target.getUUID(), target.position(), 0)) {
                ThermalShockReforged.LOGGER.warn(
                        "Soldier combo could not be scheduled: caster={}, target={}",
                        getUUID(), target.getUUID());
                return true;
            }
            cooldown = IceCombatConfig.SOLDIER_COOLDOWN.get();
            // Locks movement for 29 ticks; tick releases it one tick at a time, starting after the
            // start tick.
            movementLock = 29;
            startedAt = level().getGameTime();
            combatDimension = level().dimension().location().toString();
            attackOrigin = target.position();
            animate("attack");
            sound(SoundEvents.STRAY_AMBIENT, 1.0F, 3.0F);
            syncMovementLock();
            return true;
        }
        // Drone and kind 3 record the target and arm attackAge at 0, for advanceAttack to finish
        // on a later end-of-tick callback.
        pendingTarget = target.getUUID();
        attackOrigin = target.position();
        attackAge = 0;
        startedAt = level().getGameTime();
        combatDimension = level().dimension().location().toString();
        if (k == 2) {
            cooldown = IceCombatConfig.DRONE_COOLDOWN.get();
            animate("ready");
            setTexture("icidrone_charged");
            faceEyes(target);
            sound(customSound("galvanitehurt"), 0.8F, 3.0F);
        } else {
            cooldown = IceCombatConfig.ZERK_COOLDOWN.get();
            // The alternate attack locks movement for 4 ticks and slows the target (amplifier 5,
            // 25 ticks), and its launch-and-hit comes at age 10. The normal attack plays at once
            // and disarms the delayed strike.
            alternate = random.nextDouble() < IceCombatConfig.ZERK_ALT_CHANCE.get();
            entityData.set(COOLDOWN_VISIBLE, true);
            if (alternate) {
                movementLock = 4;
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 5, true, true));
            } else {
                animate("attack");
                sound(SoundEvents.SHIELD_BREAK, 0.8F, -1.0F);
                attackAge = -1; pendingTarget = null;
            }
        }
        syncMovementLock();
        // Schedules end-of-tick work only when a delayed strike is armed; the logged 20 or 10
        // matches the limit in advanceAttack.
        if (attackAge >= 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
            ThermalShockReforged.LOGGER.debug(
                    "Ice attack armed: entity={}, kind={}, remainingEndTicks={}",
                    getUUID(), k, k == 2 ? 20 : 10);
        }
        return k != 3;
    }

    private void faceEyes(LivingEntity target) {
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
    }

    private void sound(SoundEvent sound, float volume, float pitch) {
        level().playSound(null, BlockPos.containing(attackOrigin), sound,
                SoundSource.HOSTILE, volume, pitch);
    }

    private static SoundEvent customSound(String path) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged", path));
    }

    // While locked, a -100% total multiplier pins movement speed to zero.
    private void syncMovementLock() {
        AttributeInstance instance = getAttribute(Attributes.MOVEMENT_SPEED);
        // Called every tick, so the guard keeps the modifier from being added twice and removal
        // happens as soon as the lock reaches zero.
        if (movementLock > 0 && !instance.hasModifier(MOVEMENT_LOCK)) {
            instance.addTransientModifier(new AttributeModifier(
                    MOVEMENT_LOCK, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0) instance.removeModifier(MOVEMENT_LOCK);
    }

    /**
     * Resets every timer, including the drone drift, hides the cooldown particles, unlocks
     * movement and restores the drone's idle texture. Used on a dimension change, on death and in
     * endTick.
     */
    private void clearCombat() {
        attackAge = -1; pendingTarget = null; cooldown = 0; movementLock = 0;
        driftMovePending = false; driftSlowPending = false; driftCooldown = 0;
        entityData.set(COOLDOWN_VISIBLE, false); syncMovementLock();
        if (kind() == 2) setTexture(defaultTexture());
    }

    /**
     * Called once per end-of-tick callback for kinds 2 and 3. attackAge goes up by one per call,
     * so a drone fires on the 20th call after arming and kind 3 strikes on the 10th. Ages already
     * at or past the limit, for example from a save, are dropped without striking.
     */
    private void advanceAttack(ServerLevel server) {
        if (attackAge < 0) return;
        int limit = kind() == 2 ? 20 : 10;
        if (attackAge >= limit) {
            attackAge = -1; pendingTarget = null; return;
        }
        attackAge++;
        // The target is resolved by UUID in this level only. If it is gone, unloaded or elsewhere,
        // the strike is used up without effect.
        LivingEntity target = pendingTarget != null && server.getEntity(pendingTarget) instanceof LivingEntity living
                ? living : null;
        if (kind() == 2 && attackAge == 20) {
            attackAge = -1; pendingTarget = null; setTexture(defaultTexture());
            if (target == null || !target.isAlive() || target == this) return;
            faceEyes(target); animate("attack"); sound(customSound("hailfire"), 1.0F, 1.0F);
            // Three bullets leave from eye height along the look vector that faceEyes just set,
            // each with 2.0 inaccuracy, so they spread.
            for (int i = 0; i < 3; i++) {
                IceBulletEntity bullet = IceContent.ICE_BULLET.get().create(server);
                if (bullet != null) {
                    bullet.configure(this, false, 10.0D / 6.0D, 0.0D);
                    bullet.setPos(getX(), getEyeY(), getZ());
                    Vec3 look = getLookAngle();
                    bullet.shoot(look.x, look.y, look.z, 1.1F, 2.0F);
                    server.addFreshEntity(bullet);
                }
            }
        } else if (kind() == 3 && attackAge == 10) {
            attackAge = -1; pendingTarget = null;
            if (target == null || !target.isAlive() || target == this) return;
            // Upward speed is scaled by the target's remaining knockback susceptibility. For
            // example, ZERK_LAUNCH 1.0 and resistance 0.4 give 0.6. A resistance of 1 or more
            // gives 0, and then velocity is left alone. A launch also zeroes horizontal motion.
            double strength = IceCombatConfig.ZERK_LAUNCH.get() * Math.max(
                    0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            if (strength > 0.0D) target.setDeltaMovement(0.0D, strength, 0.0D);
            // Damage is attack damage times the configured multiplier. Non-finite results skip the
            // hit and negative ones become 0. It uses the generic-kill damage type.
            double damage = getAttributeValue(Attributes.ATTACK_DAMAGE)
                    * IceCombatConfig.ZERK_ALT_MULTIPLIER.get();
            if (Double.isFinite(damage)) target.hurt(new DamageSource(registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(DamageTypes.GENERIC_KILL)), (float) Math.max(0.0D, damage));
            sound(SoundEvents.IRON_GOLEM_ATTACK, 1.0F, 1.0F);
            sound(SoundEvents.ANVIL_PLACE, 1.0F, -1.0F); animate("attack2");
        }
    }

    /**
     * Fired by the cryomancer's RangedAttackGoal. The bullet starts 0.1 below eye height and aims
     * at the target's eye height minus 1.1, plus 0.2 per block of horizontal distance to arc the
     * shot. At 10 blocks that adds 2.0. Speed is 0.2 with inaccuracy 12.
     */
    @Override public void performRangedAttack(LivingEntity target, float power) {
        if (kind() != 1 || !(level() instanceof ServerLevel server) || !isAlive()) return;
        IceBulletEntity bullet = IceContent.ICE_BULLET.get().create(server);
        if (bullet == null) return;
        bullet.configure(this, true, 5.0D / 2.0D, IceCombatConfig.BULLET_KNOCKBACK.get());
        bullet.setPos(getX(), getEyeY() - 0.1F, getZ());
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        bullet.shoot(dx, target.getY() + target.getEyeHeight() - 1.1D - bullet.getY()
                + Math.hypot(dx, dz) * 0.2F, dz, 0.2F, 12.0F);
        server.addFreshEntity(bullet);
    }

    /**
     * Runs every server tick for the drone from baseTick. It counts down the drift cooldown and,
     * once that is zero and the drone is not slowed, marks a drift push and schedules endTick to
     * apply it.
     */
    private void droneTick(ServerLevel server) {
        if (!isAlive()) {
            server.playSound(null, blockPosition(), SoundEvents.BAMBOO_PLACE,
                    SoundSource.HOSTILE, 0.1F, 3.0F);
            return;
        }
        if (driftCooldown > 0) driftCooldown--;
        if (driftCooldown == 0 && !hasEffect(MobEffects.MOVEMENT_SLOWDOWN)) {
            driftMovePending = true;
        }
        if (driftMovePending || driftSlowPending) ServerEndTickTasks.schedule(server, getUUID());
        Vec3 center = position();
        // Only when some player is inside the 10-block box around the drone does it turn. It then
        // faces the feet of the nearest player in the server's whole player list, chosen by
        // squared distance.
        if (!server.getEntitiesOfClass(Player.class, AABB.ofSize(center, 10, 10, 10),
                player -> true).isEmpty()) {
            ServerPlayer nearest = server.getServer().getPlayerList().getPlayers().stream()
                    .min(Comparator.comparingDouble(player -> player.distanceToSqr(center)))
                    .orElse(null);
            if (nearest != null) lookAt(EntityAnchorArgument.Anchor.FEET, nearest.position());
        }
        server.playSound(null, blockPosition(), SoundEvents.BAMBOO_PLACE,
                SoundSource.HOSTILE, 0.1F, 3.0F);
    }

    /**
     * Reschedules pending drift phases or an armed drone or kind-3 strike when the entity joins a
     * level, for example after loading, so they resume.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if ((driftMovePending || driftSlowPending
                || attackAge >= 0 && kind() >= 2)
                && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    /**
     * Order matters: the slow phase is handled before the move phase, so a push made in this call
     * gets its slowness on the next callback, not this one. A full cycle: push with a random
     * velocity of up to ±1 horizontally and ±0.2 vertically, then slowness (amplifier 2, 40 ticks)
     * with driftCooldown 40. droneTick then waits for both to run out before the next push.
     */
    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || !isAlive()) {
            driftMovePending = false; driftSlowPending = false;
            attackAge = -1; pendingTarget = null;
            return;
        }
        if (!combatDimension.isEmpty()
                && !combatDimension.equals(server.dimension().location().toString())) {
            clearCombat();
            return;
        }
        if (kind() >= 2) advanceAttack(server);
        if (driftSlowPending) {
            driftSlowPending = false;
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2, true, false));
            driftCooldown = 40;
        }
        if (driftMovePending) {
            driftMovePending = false;
            setDeltaMovement(random.nextDouble() * 2.0D - 1.0D, random.nextDouble() * 0.4D - 0.2D,
                    random.nextDouble() * 2.0D - 1.0D);
            hasImpulse = true;
            driftSlowPending = true;
            ThermalShockReforged.LOGGER.debug(
                    "Icidrone drift pulse: entity={}, slowPending={}",
                    getUUID(), driftSlowPending);
        }
        // Reschedules only while a slow phase or an armed drone or kind-3 strike remains.
        if (driftSlowPending || attackAge >= 0 && kind() >= 2) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (level() instanceof ServerLevel server && kind() == 2) droneTick(server);
        // Kind 3 gets 2-tick Dolphin's Grace and Speed (amplifier 3), refreshed each tick while in
        // water.
        if (!level().isClientSide && kind() == 3 && isInWater()) {
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 2, 3, true, false));
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2, 3, true, false));
        }
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            applyConfiguredAttributes();
            // A soldier has attackAge and pendingTarget only from saved data, because
            // attackAttempt hands its combo off at once. This resubmits the saved step and retries
            // each tick until submit accepts, as long as the dimension still matches.
            if (kind() == 0 && attackAge >= 0 && pendingTarget != null
                    && level() instanceof ServerLevel server
                    && (combatDimension.isEmpty()
                    || combatDimension.equals(server.dimension().location().toString()))
                    && SoldierComboEntity.submit(
                            server, this, pendingTarget, attackOrigin, attackAge)) {
                attackAge = -1;
                pendingTarget = null;
            }
            String dimension = level().dimension().location().toString();
            // Clears combat on death or a dimension change, then records the current dimension.
            // After the first server tick combatDimension is always set.
            if (!combatDimension.isEmpty() && !combatDimension.equals(dimension) || !isAlive()) {
                clearCombat();
            }
            combatDimension = dimension;
            syncMovementLock();
        }
        super.tick();
        if (!(level() instanceof ServerLevel server) || !isAlive()) return;
        if (restoreAnimation) {
            // Triggered animations are not saved, so after a load the armed soldier or drone
            // replays its pose; kind 3 is skipped.
            if (attackAge >= 0 && kind() != 3) animate(kind() == 0 ? "attack" : "ready");
            restoreAnimation = false;
        }
        if (attackAge >= 0 && kind() >= 2) ServerEndTickTasks.schedule(server, getUUID());
        // Skipping the start tick gives timers their full length. A lock of 29 set at tick T
        // starts counting at T+1 and reaches zero at T+29.
        if (server.getGameTime() == startedAt) return;
        if (cooldown > 0 && --cooldown == 0) entityData.set(COOLDOWN_VISIBLE, false);
        if (movementLock > 0) {
            movementLock--;
            syncMovementLock();
        }
    }

    /**
     * Exposes the dead flag set by super.die to other classes.
     */
    public boolean hasCommittedDeath() {
        return this.dead;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // If super.die did not mark the entity dead, no cleanup or death spawn happens.
        if (!this.dead) {
            return;
        }
        clearCombat();
        // The cryomancer leaves a drone half a block up from its position with a small upward
        // push. deathSpawned keeps this to one.
        if (kind() == 1 && !deathSpawned && level() instanceof ServerLevel server) {
            deathSpawned = true;
            IceCreatureEntity drone = IceContent.ICIDRONE.get().spawn(
                    server,
                    BlockPos.containing(getX() + 0.5D, getY() + 0.5D, getZ() + 0.5D),
                    MobSpawnType.MOB_SUMMONED);
            if (drone != null) {
                drone.setDeltaMovement(0.0D, 0.3D, 0.0D);
            }
            ThermalShockReforged.LOGGER.debug(
                    "Cryomancer death spawn committed: source={}, drone={}",
                    getUUID(), drone == null ? null : drone.getUUID());
        }
    }

    @Override
    protected void dropExperience(Entity attacker) {
        // Other kinds drop experience as usual. The soldier only records the drop and its killer's
        // UUID, which are also saved, for tickDeath.
        if (kind() != 0) {
            super.dropExperience(attacker);
            return;
        }
        soldierExperiencePending = true;
        soldierExperienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        if (kind() != 0) {
            super.tickDeath();
            return;
        }
        // The soldier is removed after 20 death ticks, and only then drops experience. The
        // attacker is looked up again by UUID and is null if no longer present.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (soldierExperiencePending && level() instanceof ServerLevel server) {
                soldierExperiencePending = false;
                Entity attacker = soldierExperienceAttacker == null
                        ? null : server.getEntity(soldierExperienceAttacker);
                super.dropExperience(attacker);
            }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The drone ignores fall damage and the other kinds ignore drowning; super.hurt runs only
        // when the source is not ignored.
        return (kind() == 2 ? !source.is(DamageTypes.FALL) : !source.is(DamageTypes.DROWN))
                && super.hurt(source, amount);
    }

    /**
     * Along with setPersistenceRequired in the constructor, this keeps these mobs from despawning
     * by distance.
     */
    @Override public boolean removeWhenFarAway(double distance) { return false; }

    @Override protected EntityDimensions getDefaultDimensions(Pose pose) {
        return kind() == 0 ? super.getDefaultDimensions(pose).scale(1.1F)
                : super.getDefaultDimensions(pose);
    }

    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
            DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // The drone floats: it has no gravity and is lifted one block after spawning.
        if (kind() == 2) {
            setNoGravity(true);
            teleportTo(getX(), getY() + 1.0D, getZ());
        }
        return result;
    }

    @Override protected SoundEvent getAmbientSound() {
        return kind() == 3 ? null
                : kind() == 2 ? customSound("galvaniteambient") : SoundEvents.STRAY_AMBIENT;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) {
        return kind() == 3 ? SoundEvents.IRON_GOLEM_HURT
                : kind() == 2 ? customSound("galvanitehurt") : SoundEvents.STRAY_HURT;
    }

    @Override protected SoundEvent getDeathSound() {
        return kind() == 3 ? SoundEvents.IRON_GOLEM_DEATH
                : kind() == 2 ? customSound("galvanitedeath") : SoundEvents.STRAY_DEATH;
    }

    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        if (kind() != 2) playSound(kind() == 3 ? SoundEvents.IRON_GOLEM_STEP
                : SoundEvents.STRAY_STEP, 0.15F, 1.0F);
    }

    @Override public void aiStep() { super.aiStep(); updateSwingTime(); }

    // While the cooldown is shown, the client ticks effects itself and emits white particles.
    @Override protected void tickEffects() {
        if (!level().isClientSide || !entityData.get(COOLDOWN_VISIBLE)) {
            super.tickEffects();
            return;
        }
        // Iterates a copy so the active effects may change during the update callbacks. An
        // effect's update is resent whenever its remaining duration is a multiple of 600.
        for (MobEffectInstance effect : new ArrayList<>(getActiveEffects()))
            if (effect.tick(this, () -> onEffectUpdated(effect, true, null))
                    && effect.getDuration() % 600 == 0) onEffectUpdated(effect, false, null);
        // Particles appear on about half of ticks, or on 1 in 15 while invisible.
        if (isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean())
            LegacyEffectParticles.emit(this, 0xFFFFFF, 2);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("SoldierExperiencePending", soldierExperiencePending);
        // UUIDs are written only when present. readAdditionalSaveData checks hasUUID to match.
        if (soldierExperienceAttacker != null) {
            tag.putUUID("SoldierExperienceAttacker", soldierExperienceAttacker);
        }
        tag.putString("Texture", texture());
        tag.putInt("IceCooldown", cooldown); tag.putInt("IceMovementLock", movementLock);
        tag.putInt("IceAttackAge", attackAge);
        if (pendingTarget != null) tag.putUUID("IceTarget", pendingTarget);
        tag.putDouble("IceOriginX", attackOrigin.x); tag.putDouble("IceOriginY", attackOrigin.y);
        tag.putDouble("IceOriginZ", attackOrigin.z); tag.putString("IceDimension", combatDimension);
        tag.putBoolean("IceAlternate", alternate);
        tag.putBoolean("IceDriftMovePending", driftMovePending);
        tag.putBoolean("IceDriftSlowPending", driftSlowPending);
        tag.putInt("IceDriftCooldown", driftCooldown);
        tag.putBoolean("IceDeathSpawned", deathSpawned);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        // loadedFromSave is set before super loads health, so the configured max caps the saved
        // health instead of refilling it.
        loadedFromSave = true; super.readAdditionalSaveData(tag);
        attributesApplied = false; applyConfiguredAttributes();
        // Old ForgeData is merged into persistent data only when no NeoForgeData compound exists.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND)
                && tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(tag.getCompound("ForgeData"));
        }
        soldierExperiencePending = tag.getBoolean("SoldierExperiencePending");
        soldierExperienceAttacker = tag.hasUUID("SoldierExperienceAttacker")
                ? tag.getUUID("SoldierExperienceAttacker") : null;
        if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
        // Cooldown is clamped to 0–72000 and the movement lock to 0–29. attackAge is kept only
        // when a target UUID exists and is clamped to -1–22, and advanceAttack drops ages past its
        // limit.
        cooldown = Math.max(0, Math.min(72_000, tag.getInt("IceCooldown")));
        movementLock = Math.max(0, Math.min(29, tag.getInt("IceMovementLock")));
        pendingTarget = tag.hasUUID("IceTarget") ? tag.getUUID("IceTarget") : null;
        attackAge = pendingTarget != null && tag.contains("IceAttackAge")
                ? Math.max(-1, Math.min(22, tag.getInt("IceAttackAge"))) : -1;
        attackOrigin = new Vec3(tag.getDouble("IceOriginX"), tag.getDouble("IceOriginY"), tag.getDouble("IceOriginZ"));
        // A non-finite origin cancels the pending strike and falls back to the mob's own position,
        // since the origin is also where sounds play.
        if (!Double.isFinite(attackOrigin.x) || !Double.isFinite(attackOrigin.y)
                || !Double.isFinite(attackOrigin.z)) {
            pendingTarget = null; attackAge = -1; attackOrigin = position();
        }
        combatDimension = tag.getString("IceDimension"); alternate = tag.getBoolean("IceAlternate");
        // Older saves stored a single drift phase instead of the two pending flags.
        int legacyDriftPhase = tag.contains("IceDriftPhase")
                ? Math.clamp(tag.getInt("IceDriftPhase"), -1, 1) : -1;
        driftMovePending = tag.contains("IceDriftMovePending")
                ? tag.getBoolean("IceDriftMovePending") : legacyDriftPhase == 1;
        driftSlowPending = tag.contains("IceDriftSlowPending")
                ? tag.getBoolean("IceDriftSlowPending") : legacyDriftPhase == 0;
        driftCooldown = Math.clamp(tag.getInt("IceDriftCooldown"), 0, 40);
        deathSpawned = tag.getBoolean("IceDeathSpawned");
        // Cooldown particles are restored only for kind 3, the only kind that sets them.
        entityData.set(COOLDOWN_VISIBLE, kind() == 3 && cooldown > 0);
        if (!level().isClientSide) syncMovementLock();
        // startedAt is reset so the first tick after load counts timers down normally.
        restoreAnimation = attackAge >= 0; startedAt = Long.MIN_VALUE;
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Drone and kind 3 switch animations without blending; the others blend over 4 ticks.
        int transitionTicks = kind() >= 2 ? 0 : 4;
        // This controller's default state is STOP, so it plays only animations triggered through
        // animate.
        var procedure = new AnimationController<IceCreatureEntity>(this, "procedure", transitionTicks, state -> PlayState.STOP)
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
                .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"))
                .triggerableAnim("ready", RawAnimation.begin().thenPlay("ready"));
        controllers.add(new AnimationController<>(this, "movement", transitionTicks, state -> {
            // Movement animations give way while a triggered attack or ready animation plays.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            boolean moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F;
            if (kind() == 2) return state.setAndContinue(RawAnimation.begin().thenLoop("0"));
            if (kind() == 1 && !moving && isDeadOrDying()) return state.setAndContinue(RawAnimation.begin().thenPlay("hurt"));
            // Kind 3 uses walk2 when sprinting. Otherwise it walks when moving while not
            // aggressive, or, when aggressive, only on real movement and not leg swing alone.
            String animation = kind() == 3
                    ? isSprinting() ? "walk2" : moving && !isAggressive() || isAggressive() && state.isMoving()
                    ? "walk" : "idle" : moving ? "walk" : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
        }));
        controllers.add(procedure);
        ThermalShockReforged.LOGGER.debug(
                "Ice animation controllers registered: entity={}, kind={}, transitionTicks={}",
                getUUID(), kind(), transitionTicks);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
