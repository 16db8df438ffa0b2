/*
 * Defines a hostile, non-despawning melee mob that hunts any living entity whose class lies
 * outside this package, animated through GeckoLib. A synced string holds its texture name,
 * defaulting to infestor; it is saved under Texture and restored only when that key exists. Two
 * animation controllers cooperate: procedure plays only animations triggered by setAnimation, and
 * while one runs the movement controller stops. Otherwise the movement controller chooses walk or
 * idle from motion. Melee reach is held to two blocks both in the attack goal and in
 * isWithinMeleeAttackRange.
 */
package com.hp.thermalshockreforged.entity.infestation;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Hostile melee mob with a synced texture name and triggerable procedure animations.
 */
public final class InfestophageEntity extends Monster implements GeoEntity {
    /**
     * Kept in synced entity data so a value set on the server reaches clients.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(InfestophageEntity.class, EntityDataSerializers.STRING);

    /**
     * Per-entity GeckoLib animation state, handed out through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public InfestophageEntity(EntityType<? extends InfestophageEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.ATTACK_KNOCKBACK, 0.5)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "infestor");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // Only idle, walk and aggro are triggerable on the procedure controller, and while one
        // plays the movement controller stops.
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers run first, so attacking outranks strolling and looking around. An
        // attack fires only when the cooldown is up and the squared distance is at most 4.0, which
        // is two blocks.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && this.mob.distanceToSqr(target) <= 4.0;
            }
        });
        // Retaliates against whatever hurt it and also alerts nearby mobs to that attacker.
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Looks for a visible target on a random interval of 10. The filter compares package
        // names, so the seed, the louse and this mob's own kind are never picked, while players
        // and vanilla mobs can be.
        this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true,
                false, entity -> !entity.getClass().getPackageName().equals(InfestophageEntity.class.getPackageName())));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Melee reach is limited to two blocks.
        return this.distanceToSqr(target) <= 4.0;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.SILVERFISH_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SILVERFISH_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SILVERFISH_DEATH;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always written, so the default infestor is saved too.
        tag.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without Texture keeps whatever texture the entity already has.
        if (tag.contains("Texture")) {
            this.setTexture(tag.getString("Texture"));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its predicate always returns STOP, so this controller plays nothing on its own and runs
        // only triggered animations; zero transition ticks switch instantly.
        AnimationController<InfestophageEntity> procedure = new AnimationController<>(this, "procedure", 0,
                state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                .triggerableAnim("aggro", RawAnimation.begin().thenPlay("aggro"));
        controllers.add(new AnimationController<InfestophageEntity>(this, "movement", 0, state -> {
            // Yields to the procedure controller so a triggered animation is not mixed with walk
            // or idle.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // A limb swing of 0.15 or more counts as walking even when isMoving is false; a swing
            // of 0.1 gives idle.
            String animation = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F
                    ? "walk" : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
        }));
        // Added after the movement controller, whose predicate checks this same instance, so this
        // object must be the one registered.
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
