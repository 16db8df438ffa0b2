/*
 * A small hostile melee mob drawn through GeckoLib, with a synced texture name, stray sounds,
 * immunity to drowning damage and a delayed experience drop. When it dies, dropExperience only
 * records that experience is owed and by whom; tickDeath then waits 20 ticks, removes the entity
 * and, on the server, turns the stored attacker UUID back into an entity before calling the
 * inherited drop. The pending flag and UUID are saved and loaded with the entity, so a save taken
 * during the death delay still keeps the reward. Animation uses a "movement" controller that picks
 * walk, hurt or idle each frame, and a "procedure" controller that plays only animations triggered
 * by name through setAnimation; while one of those plays, the movement controller stops.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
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

public final class IcidrogruntEntity extends Monster implements GeoEntity {
    /**
     * Synced to clients so the renderer can read the texture name; it defaults to "icidrosentinel"
     * and is saved under the "Texture" key.
     */
    private static final EntityDataAccessor<String> TEXTURE =
        SynchedEntityData.defineId(IcidrogruntEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by dropExperience and cleared in tickDeath just before the reward spawns, so each death
     * pays out at most once.
     */
    private boolean experiencePending;
    /**
     * Stored as a UUID rather than an entity reference so it can be written to save data and
     * looked up again later; null means the death had no attacker.
     */
    private UUID experienceAttacker;

    public IcidrogruntEntity(EntityType<? extends IcidrogruntEntity> type, Level level) {
        super(type, level);
        xpReward = 5;
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);
        // Applies the 0.9 scale from getDefaultDimensions to the freshly built entity.
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.2)
            .add(Attributes.MAX_HEALTH, 8.0)
            .add(Attributes.ARMOR, 1.0)
            .add(Attributes.ATTACK_DAMAGE, 2.0)
            .add(Attributes.FOLLOW_RANGE, 8.0)
            .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "icidrosentinel");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // "undefined" and "empty" are treated as "play nothing"; any other name goes to the
        // "procedure" controller, where only the names registered in registerControllers (walk,
        // idle, hurt) are defined.
        if (!"undefined".equals(animation) && !"empty".equals(animation)) {
            this.triggerAnim("procedure", animation);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Shrinks the type's box to 90% and fixes the eye height at 0.9 blocks.
        return super.getDefaultDimensions(pose).scale(0.9F).withEyeHeight(0.9F);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.8, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // 2.25 is 1.5 squared, so a hit lands only within 1.5 blocks and only after the
                // attack cooldown has run out.
                return isTimeToAttack() && distanceToSqr(target) <= 2.25;
            }
        });
        // Targets the nearest player that it can both see and reach.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal(this, Player.class, true, true));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        // setAlertOthers pulls in nearby mobs of the same kind when this one is hurt.
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        // The predicate accepts every difficulty, so door breaking is never switched off.
        this.goalSelector.addGoal(7, new BreakDoorGoal(this, difficulty -> true));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Drowning damage returns false before super runs, so no health is lost; every other
        // source takes the normal path.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.STRAY_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STRAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STRAY_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.STRAY_STEP, 0.15F, 1.0F);
    }

    @Override
    protected void dropExperience(Entity attacker) {
        // Spawns nothing at the moment of death; tickDeath consumes this flag and attacker once
        // the delay ends.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // deathTime reaches 20 on the twentieth death tick, about one second; the isRemoved check
        // stops later ticks from removing the entity again.
        if (this.deathTime < 20 || this.isRemoved()) {
            return;
        }
        this.remove(Entity.RemovalReason.KILLED);
        // The flag is cleared before the drop so a second pass cannot pay twice; if the attacker
        // is no longer loaded, getEntity gives null and the drop goes ahead without one.
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putBoolean("GruntExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            tag.putUUID("GruntExperienceAttacker", experienceAttacker);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without "Texture" keeps the synced default.
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        // Restores a reward still owed when the entity was saved mid-death.
        experiencePending = tag.getBoolean("GruntExperiencePending");
        experienceAttacker = tag.hasUUID("GruntExperienceAttacker")
            ? tag.getUUID("GruntExperienceAttacker")
            : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its own handler always returns STOP, so this controller plays only triggered animations,
        // blending over 4 ticks.
        AnimationController<IcidrogruntEntity> procedure = new AnimationController<>(
            this,
            "procedure",
            4,
            state -> PlayState.STOP);
        procedure.triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        procedure.triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
        procedure.triggerableAnim("hurt", RawAnimation.begin().thenPlay("hurt"));

        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Limb swing beyond ±0.15 counts as walking even when isMoving is false.
            if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            // Reached only when not moving, so a dying mob plays "hurt" once instead of idling.
            if (isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("hurt"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
