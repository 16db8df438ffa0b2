/*
 * Defines one mob class shared by three titan kinds, each kind carrying its registry id, texture
 * name and default speed, and using its enum ordinal to pick its slot in every TitanCombatConfig
 * array. The AttackAttemptEvent handler in TitanContent cancels attacks by tagged titans and calls
 * beginAttack instead. beginAttack schedules the hit through TitanSwingEntity.submit, then starts
 * a cooldown and a 20-tick zero-speed lock, and baseTick counts both down. Configured attributes
 * are applied once per entity on the server, at construction, when added to a level or after
 * loading a save. A freshly spawned skeletitan may replace itself with a mantle or frost titan in
 * finalizeSpawn.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class SkeletalTitanEntity extends AnimatedMonsterEntity {
    /**
     * Each kind's ordinal indexes the length-3 arrays in TitanCombatConfig, so a fourth constant
     * would fall outside those arrays.
     */
    public enum Kind {
        SKELETITAN("skeletitan", "skeletitan", 0.20),
        FROST("frost_titan", "frost_titan", 0.25),
        MANTLE("mantletitan", "mantletitannoglow", 0.20);

        /**
         * Used both as the entity registry path and as the config section name.
         */
        private final String id;
        /**
         * Passed to the base class constructor; the mantle kind uses a texture name that differs
         * from its id.
         */
        private final String texture;
        /**
         * Default movement speed for createAttributes, and the default of the movementSpeed config
         * entry.
         */
        private final double speed;

        Kind(String id, String texture, double speed) {
            this.id = id;
            this.texture = texture;
            this.speed = speed;
        }

        public String id() {
            return id;
        }

        public double speed() {
            return speed;
        }
    }

    /**
     * Block id compared against the block under a new skeletitan's feet in finalizeSpawn.
     */
    private static final ResourceLocation MANTLESTONE = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "mantlestone");
    /**
     * Key of the speed modifier that pins movement to zero during a swing; a single fixed key lets
     * hasModifier stop it from being added twice.
     */
    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath(
            "thermal_shock_reforged", "titan_movement_lock");

    private final Kind kind;
    /**
     * Set once config values have been written, so later calls to applyConfiguredAttributes return
     * at once; readAdditionalSaveData clears it to force one more pass.
     */
    private boolean attributesApplied;
    /**
     * True only for entities restored from a save; it makes the config pass keep the saved health
     * instead of refilling it.
     */
    private boolean loadedFromSave;
    /**
     * Saved to NBT so a reloaded skeletitan never rolls its variant replacement again.
     */
    private boolean spawnVariantChecked;
    /**
     * Ticks left before beginAttack may start another swing; counted down on the server in
     * baseTick.
     */
    private int cooldown;
    /**
     * Ticks left of the zero-speed lock; while it is above zero the MOVEMENT_LOCK modifier is kept
     * on movement speed.
     */
    private int movementLock;

    public SkeletalTitanEntity(EntityType<? extends SkeletalTitanEntity> type, Level level, Kind kind) {
        super(type, level, kind.texture, 3);
        this.kind = kind;
        // Called after the super constructor so the 1.6 scale from getDefaultDimensions takes
        // effect; on the server with the config loaded, the next call already fills health to the
        // configured maximum.
        refreshDimensions();
        applyConfiguredAttributes();
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // With the 1.0 × 2.5 size registered in TitanContent, the titan's box is 1.6 × 4.0 blocks
        // in every pose.
        return super.getDefaultDimensions(pose).scale(1.6F);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Overrides the default reach check so the goal attacks only when its attack timer allows
        // and the target is within the titan's own 4-block range.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && SkeletalTitanEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Picks player targets that must be in line of sight but need not be reachable by path.
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distance to 16, so the reach is 4 blocks: a target 3 blocks away gives
        // 9 and is in range, one 5 blocks away gives 25 and is not.
        return distanceToSqr(target) <= 16.0;
    }

    public void beginAttack(LivingEntity victim) {
        // Nothing happens on the client, when either party is dead, when the victim is the titan
        // itself or in another level, or while the cooldown runs.
        if (!(level() instanceof ServerLevel server) || !isAlive() || !victim.isAlive()
                || victim == this || victim.level() != level() || cooldown > 0) {
            return;
        }
        // If the swing is refused, a warning is logged and neither cooldown nor lock is set, so
        // the next attempt may try again.
        if (!TitanSwingEntity.submit(server, this, victim)) {
            ThermalShockReforged.LOGGER.warn("Titan swing scheduling failed: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        // Cooldown comes from this kind's config slot, 50 ticks by default.
        cooldown = TitanCombatConfig.COOLDOWN[kind.ordinal()].get();
        movementLock = 20;
        // Must follow the assignment above, since syncMovementLock adds the modifier only while
        // movementLock is positive.
        syncMovementLock();
        triggerProcedure("bigswing1");
        server.playSound(null, victim.blockPosition(), SoundEvents.WITHER_SKELETON_AMBIENT,
                SoundSource.HOSTILE, 1.0F, -3.0F);
    }

    // Freezes movement (-100% total speed) while the swing lock is active.
    private void syncMovementLock() {
        // Server-only; the modifier is transient, so it is not saved, and readAdditionalSaveData
        // and onAddedToLevel rebuild it from movementLock.
        if (level().isClientSide) {
            return;
        }
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            if (!speed.hasModifier(MOVEMENT_LOCK)) {
                // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by 1 + (-1) = 0, so a
                // speed of 0.25 becomes 0.
                speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            // Reached when the lock ends, and on every load or level join with no lock, so it also
            // runs when no modifier is present.
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<SkeletalTitanEntity> procedure =
                new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String clip : new String[] {"idle", "bigswing1", "bigswing2", "hurt", "walk", "walk2"}) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new AnimationController<>(this, "movement", 0, state -> {
            // Yields to any triggered clip; otherwise the checks below run in order and the first
            // match wins.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Limb swing of at least 0.15 in either direction also counts as moving here, but the
            // walk2 branch tests isMoving alone.
            boolean moving = state.isMoving()
                    || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F;
            if (moving && !isAggressive()) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            }
            if (isAggressive() && state.isMoving()) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk2"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    protected List<String> procedureAnimations() {
        // Lists the same six clip names that registerControllers registers as triggerable.
        return List.of("idle", "bigswing1", "bigswing2", "hurt", "walk", "walk2");
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
                                        MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, data);
        // The base spawn setup always runs first; the variant roll applies only to the plain
        // skeletitan, once per entity, and only when the accessor is a ServerLevel, otherwise the
        // flag stays unset.
        if (kind != Kind.SKELETITAN || spawnVariantChecked || !(world instanceof ServerLevel server)) {
            return result;
        }
        // Set before the roll so a declined or failed replacement is not retried, and saved so
        // reloading does not retry either.
        spawnVariantChecked = true;
        // On mantlestone the titan becomes a mantle titan; otherwise it may become a frost titan.
        boolean mantle = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(
                world.getBlockState(BlockPos.containing(getX(), getY() - 1.0, getZ())).getBlock()).equals(MANTLESTONE);
        var variant = mantle ? TitanContent.MANTLETITAN.get()
                : random.nextDouble() < 0.12 ? TitanContent.FROST_TITAN.get() : null;
        if (variant == null) {
            return result;
        }
        SkeletalTitanEntity replacement = variant.create(server);
        if (replacement == null) {
            return result;
        }
        BlockPos pos = blockPosition();
        // Centres the replacement on the titan's block with a random yaw for its spawn setup; once
        // setup succeeds, that yaw is replaced by the original's rotation.
        replacement.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, server.random.nextFloat() * 360.0F, 0.0F);
        replacement.yHeadRot = replacement.getYRot();
        replacement.yBodyRot = replacement.getYRot();
        // Runs the replacement's spawn setup as a summoned mob; its kind is never SKELETITAN, so
        // its own finalizeSpawn returns before this variant code and replacements cannot chain.
        net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(
                replacement, server, server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
        // Spawn setup can cancel or remove the replacement; it is then discarded and the original
        // skeletitan is kept.
        if (replacement.isSpawnCancelled() || replacement.isRemoved()) {
            replacement.discard();
            ThermalShockReforged.LOGGER.debug("Skeletitan variant initialization rejected: source={}, type={}",
                    getUUID(), net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(variant));
            return result;
        }
        replacement.playAmbientSound();
        replacement.setYRot(getYRot());
        replacement.setXRot(getXRot());
        replacement.setYBodyRot(getYRot());
        replacement.setYHeadRot(getYRot());
        replacement.setDeltaMovement(Vec3.ZERO);
        // The original is discarded only after the replacement joins the level, so a rejected join
        // leaves the skeletitan in place; either way the original's result is returned.
        if (server.addFreshEntity(replacement)) {
            ThermalShockReforged.LOGGER.debug("Skeletitan variant committed: source={}, replacement={}, type={}",
                    getUUID(), replacement.getUUID(), net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(variant));
            discard();
        } else {
            replacement.discard();
            ThermalShockReforged.LOGGER.debug("Skeletitan variant join rejected: source={}, type={}",
                    getUUID(), net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(variant));
        }
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!level().isClientSide) {
            // Both counters tick only on the server.
            if (cooldown > 0) {
                cooldown--;
            }
            // syncMovementLock runs only on the tick the lock drops from 1 to 0: a 20-tick lock
            // from beginAttack lifts the zero-speed modifier 20 ticks later while the cooldown
            // keeps running.
            if (movementLock > 0 && --movementLock == 0) {
                syncMovementLock();
            }
        }
        if (!level().isClientSide && kind == Kind.FROST && isUnderWater()) {
            // Frost titans under water get speed III and dolphin's grace III for 10 ticks, renewed
            // every tick, without particles.
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 10, 2, false, false));
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 10, 2, false, false));
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Frost titans take no drowning damage: for a DROWN source the check short-circuits to
        // false before super.hurt runs, and every other case defers to super.
        return (kind != Kind.FROST || !source.is(DamageTypes.DROWN)) && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Looks the sound up by id in the registry on every call.
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "bone_hit"));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
    }

    private void applyConfiguredAttributes() {
        // Skipped on the client, after a completed pass, or before the config spec is loaded; in
        // that last case the createAttributes defaults stay and onAddedToLevel tries again.
        if (level().isClientSide || attributesApplied || !TitanCombatConfig.SPEC.isLoaded()) {
            return;
        }
        int index = kind.ordinal();
        // Captured before max health changes so a loaded titan's saved health can be kept.
        float previousHealth = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(TitanCombatConfig.HEALTH[index].get());
        getAttribute(Attributes.ARMOR).setBaseValue(TitanCombatConfig.ARMOR[index].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(TitanCombatConfig.DAMAGE[index].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(TitanCombatConfig.SPEED[index].get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(TitanCombatConfig.FOLLOW_RANGE[index].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(TitanCombatConfig.RESISTANCE[index].get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(TitanCombatConfig.KNOCKBACK[index].get());
        // A new titan starts at full configured health, while a loaded one keeps its saved health
        // capped at the new maximum: 40 saved with maxHealth 32 gives 32, and 20 saved gives 20.
        setHealth(loadedFromSave ? Math.min(previousHealth, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers titans constructed before the config finished loading; the next call then re-adds
        // the swing lock modifier, which is not saved.
        applyConfiguredAttributes();
        syncMovementLock();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stores the variant flag and both counters so a reloaded titan resumes a running cooldown
        // or lock.
        tag.putBoolean("TitanSpawnVariantChecked", spawnVariantChecked);
        tag.putInt("TitanCooldown", cooldown);
        tag.putInt("TitanMovementLock", movementLock);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Marked before the superclass restores health, so the config pass below keeps the saved
        // health instead of refilling it.
        loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        spawnVariantChecked = tag.getBoolean("TitanSpawnVariantChecked");
        // Cleared because the constructor may already have run the config pass and refilled
        // health; this forces a second pass against the restored values.
        attributesApplied = false;
        applyConfiguredAttributes();
        // Saved counters are clamped to the config's cooldown ceiling and to the 20-tick lock that
        // beginAttack sets; a negative value becomes 0.
        cooldown = Math.clamp(tag.getInt("TitanCooldown"), 0, 72_000);
        movementLock = Math.clamp(tag.getInt("TitanMovementLock"), 0, 20);
        // Rebuilds the transient speed modifier from the restored lock.
        syncMovementLock();
    }

    public static AttributeSupplier.Builder createAttributes(Kind kind) {
        // These defaults match the config defaults; only speed differs per kind, and step height
        // has no config entry.
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, kind.speed())
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.ATTACK_KNOCKBACK, 0.5)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }
}
