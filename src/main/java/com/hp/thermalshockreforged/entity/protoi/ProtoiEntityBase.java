/*
 * Shared base for the mod's GeckoLib-animated hostile mobs. It holds a texture name synced to
 * clients, a flag that switches the mob to flying movement with gravity off, and a squared melee
 * reach used by its attack goal. A procedure name picks which of two animation controllers runs:
 * the movement loop plays while the name is "empty", and the procedure animation plays once a name
 * is set. The texture and the procedure are written to the save tag and read back from it. By
 * default the mob is persistent, never despawns by distance, takes no fall damage and ignores
 * in-fire and drowning damage.
 */
package com.hp.thermalshockreforged.entity.protoi;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class ProtoiEntityBase extends PathfinderMob implements GeoEntity {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            ProtoiEntityBase.class,
            EntityDataSerializers.STRING);
    private final boolean flying;
    /**
     * Compared against distanceToSqr, so this is a squared distance: 48 * 48 = 2304 allows attacks
     * up to 48 blocks away.
     */
    private final double attackReach;
    /**
     * Name of the animation to play; the literal "empty" means none and keeps the movement
     * controller running.
     */
    private String procedure = "empty";

    protected ProtoiEntityBase(EntityType<? extends ProtoiEntityBase> type, Level level, String texture, boolean flying,
            double attackReach) {
        super(type, level);
        // This works after super because defineSynchedData has already defined TEXTURE during
        // entity construction, so the "" default is replaced here.
        this.entityData.set(TEXTURE, texture);
        this.flying = flying;
        this.attackReach = attackReach;
        // This runs during construction, before any subclass fields are initialised, so an
        // override must return a value that does not depend on them.
        if (this.persistentByDefault())
            this.setPersistenceRequired();
        if (flying) {
            // Flying mobs steer with FlyingMoveControl, turning at most 10 degrees and hovering in
            // place; aiStep also keeps their gravity off.
            this.moveControl = new FlyingMoveControl(this, 10, true);
        }
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority-1 melee goal at 1.2x speed; canPerformAttack is replaced, so only the attack
        // cooldown and the squared attackReach decide whether a hit is allowed.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity entity) {
                return this.isTimeToAttack() && ProtoiEntityBase.this.distanceToSqr(entity) <= attackReach;
            }
        });
        // Targets players without needing line of sight but needing a reachable path;
        // HurtByTargetGoal then retaliates against whatever hurt the mob.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void triggerProcedure(String procedure) {
        // Null, blank and "empty" are ignored, so this method can switch to another animation but
        // can never clear the current one.
        if (procedure != null && !procedure.isBlank() && !procedure.equals("empty"))
            this.procedure = procedure;
    }

    public boolean flyingProtoi() {
        return this.flying;
    }

    protected boolean persistentByDefault() {
        return true;
    }

    protected boolean ignoresDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN);
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Returning false skips fall damage at any fall distance.
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignored sources stop before super.hurt runs, so no damage, knockback or hurt sound
        // occurs and false is returned.
        return !ignoresDamage(source) && super.hurt(source, amount);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "");
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putString("Procedure", this.procedure);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing Texture keeps the constructor's value, while a missing Procedure resets to
        // "empty".
        if (tag.contains("Texture"))
            this.setTexture(tag.getString("Texture"));
        this.procedure = tag.contains("Procedure") ? tag.getString("Procedure") : "empty";
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Applied on every AI step, so anything that turns gravity back on is undone for flyers.
        if (flying)
            this.setNoGravity(true);
        // Advances the arm-swing progress on each AI step so attack swings animate.
        this.updateSwingTime();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement loop blends over 4 ticks and stops while a procedure is set. Flyers always
        // loop "idle"; walkers loop "walk" while moving and "idle" otherwise.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            if (!procedure.equals("empty"))
                return PlayState.STOP;
            return state.setAndContinue(RawAnimation.begin()
                    .thenLoop(this.flying ? "idle" : state.isMoving() ? "walk" : "idle"));
        }));
        // Plays the procedure animation once. The name is not cleared afterwards, so the movement
        // controller stays stopped for as long as it remains set.
        controllers.add(new AnimationController<>(this, "procedure", 4, state -> {
            if (procedure.equals("empty"))
                return PlayState.STOP;
            return state.setAndContinue(RawAnimation.begin().thenPlay(procedure));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }

    /**
     * Builds on vanilla mob defaults; subclasses chain extra attributes onto the returned builder.
     */
    public static AttributeSupplier.Builder attributes(double movementSpeed, double health, double armor,
            double attackDamage, double followRange) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, movementSpeed)
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.ATTACK_DAMAGE, attackDamage)
                .add(Attributes.FOLLOW_RANGE, followRange);
    }
}
