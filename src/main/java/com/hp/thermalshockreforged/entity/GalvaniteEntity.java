/*
 * A hostile mob with GeckoLib animation that melee-attacks players, calls nearby allies when it is
 * hurt, and runs from any entity whose type is registered under the "squall" id, but only while
 * that type exists. A synced texture string lets the server choose what clients render.
 * setAnimation sends named clips to a triggerable controller, which takes over from the
 * walk/run/idle loop. Lightning damage is ignored. Death is drawn out: dropExperience only records
 * the attacker's UUID, and tickDeath removes the entity after 20 ticks and then pays the
 * experience. The spawn, death and experience flags are saved with the entity so these guards
 * survive a reload.
 */
package com.hp.thermalshockreforged.entity;

import java.util.UUID;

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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GalvaniteEntity extends Monster implements GeoEntity {
    /**
     * One id serves two purposes: it is the avoidance predicate, and canUse checks that it is
     * registered.
     */
    private static final ResourceLocation SQUALL =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "squall");
    /**
     * Kept in synced entity data so a value set on the server reaches clients; defineSynchedData
     * sets the default.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GalvaniteEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by the first finalizeSpawn so the arrival flash and sound happen once; it is persisted.
     */
    private boolean initialized;
    /**
     * Set once by die after the entity is marked dead; saved and loaded with the entity.
     */
    private boolean deathCommitted;
    /**
     * Carries a deferred experience drop from dropExperience to tickDeath.
     */
    private boolean experiencePending;
    /**
     * Stored as a UUID rather than an entity reference so it can go into NBT and be looked up
     * again later; the lookup gives null if the attacker is no longer loaded.
     */
    private UUID experienceAttacker;

    public GalvaniteEntity(EntityType<? extends GalvaniteEntity> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    /**
     * Registered for this type by ModEntities.attributes; a step height of 1.6 lets it walk up
     * full blocks without jumping.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 12)
                .add(Attributes.ARMOR, 6)
                .add(Attributes.ATTACK_DAMAGE, 7)
                .add(Attributes.MOVEMENT_SPEED, 0.15)
                .add(Attributes.FOLLOW_RANGE, 32)
                .add(Attributes.ATTACK_KNOCKBACK, 0.8)
                .add(Attributes.STEP_HEIGHT, 1.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "galvanitenoglow");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    /**
     * "empty" and "undefined" are no-ops; any other name goes to the "procedure" controller.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            this.triggerAnim("procedure", animation);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Eye height is 0.8 inside the 2.0-tall hitbox that ModEntities declares.
        return super.getDefaultDimensions(pose).withEyeHeight(0.8f);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Reach is own width squared plus the target's width, and that sum is not squared; with
        // width 0.6 and a 0.6-wide player it is 0.36 + 0.6 = 0.96, so the mob hits within about
        // 0.98 blocks centre to centre.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 2.0, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack()
                        && GalvaniteEntity.this.distanceToSqr(target)
                            <= GalvaniteEntity.this.getBbWidth() * GalvaniteEntity.this.getBbWidth()
                                + target.getBbWidth();
            }
        });
        // setAlertOthers makes nearby mobs of this type target the attacker too.
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Targets players it can see; it does not need a path to reach them.
        this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        // Flees matching monsters within 32 blocks, at speed 1 when far and 1.2 when close.
        this.goalSelector.addGoal(6, new AvoidEntityGoal<Monster>(
                this, Monster.class, 32, 1, 1.2,
                entity -> SQUALL.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))) {
            @Override
            public boolean canUse() {
                // Checks the registry first, so the goal stays off when no "squall" type is
                // registered.
                return BuiltInRegistries.ENTITY_TYPE.getOptional(SQUALL).isPresent() && super.canUse();
            }
        });
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.CHAIN_PLACE, 0.15f, 1.0f);
    }

    private SoundEvent sound(String path) {
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound("galvanitehurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("galvanitedeath");
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Lightning short-circuits before super.hurt, so there is no damage, hurt sound or
        // knockback, and the method returns false.
        return !source.is(DamageTypes.LIGHTNING_BOLT) && super.hurt(source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, SpawnGroupData data) {

        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Effects need a ServerLevel to broadcast, and the flag stops repeats.
        if (!this.initialized && level instanceof ServerLevel server) {
            this.initialized = true;
            // One flash particle at eye height with almost no spread.
            server.sendParticles(ModEntities.TELEPORT_FLASH.get(), this.getX(), this.getEyeY(),
                    this.getZ(), 1, 0.001, 0.001, 0.001, 1);
            // A null player means the sound is sent to every nearby player.
            server.playSound(null, this.blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL,
                    SoundSource.HOSTILE, 1, 1);
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // super.die sets dead; this records the death once per entity.
        if (this.dead && !this.deathCommitted && this.level() instanceof ServerLevel server) {
            this.deathCommitted = true;
            return;
        }
    }

    // Defers the experience drop until the entity is removed at the end of tickDeath.
    @Override
    protected void dropExperience(Entity attacker) {
        this.experiencePending = true;
        this.experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Pre-increment counts each death tick, so removal happens on the 20th tick; isRemoved
        // stops any further runs.
        if (++this.deathTime < 20 || this.isRemoved()) {
            return;
        }
        // Removes the entity before paying out, so the drop happens at the end of the death
        // animation.
        this.remove(RemovalReason.KILLED);
        if (this.experiencePending && this.level() instanceof ServerLevel server) {
            // Cleared first so the experience is paid at most once.
            this.experiencePending = false;
            // Calls the superclass version directly, because this class's override would only
            // record the drop again.
            super.dropExperience(this.experienceAttacker == null
                    ? null
                    : server.getEntity(this.experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putBoolean("GalvaniteInitialized", this.initialized);
        tag.putBoolean("GalvaniteDeathCommitted", this.deathCommitted);
        tag.putBoolean("GalvaniteExperiencePending", this.experiencePending);
        if (this.experienceAttacker != null) {
            tag.putUUID("GalvaniteExperienceAttacker", this.experienceAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Keeps the default texture when older data has no key.
        if (tag.contains("Texture")) {
            this.setTexture(tag.getString("Texture"));
        }
        // A missing key reads as false.
        this.initialized = tag.getBoolean("GalvaniteInitialized");
        this.deathCommitted = tag.getBoolean("GalvaniteDeathCommitted");
        this.experiencePending = tag.getBoolean("GalvaniteExperiencePending");
        this.experienceAttacker = tag.hasUUID("GalvaniteExperienceAttacker")
                ? tag.getUUID("GalvaniteExperienceAttacker")
                : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its predicate always stops, so this controller plays only triggered clips, with a 4-tick
        // blend.
        AnimationController<GalvaniteEntity> procedure =
                new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                        .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                        .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                        .triggerableAnim("run", RawAnimation.begin().thenPlay("run"));
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // Movement loops give way while a triggered clip is playing.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            boolean moving = state.isMoving();
            // A limb swing of ±0.15 or more counts as walking even when isMoving is false, but
            // never while aggressive; an aggressive mob that is not moving falls through to idle.
            if ((moving || state.getLimbSwingAmount() <= -0.15f || state.getLimbSwingAmount() >= 0.15f)
                    && !this.isAggressive()) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (this.isAggressive() && moving) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("run"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        // Added after "movement", which already holds a reference to it.
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
