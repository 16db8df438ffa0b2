/*
 * A mob with zero movement speed that targets the nearest Monster and fires GelshooterBulletEntity
 * shots at it every 40 ticks through a ranged attack goal. On each shot the server raises the
 * synced SHOOT flag and broadcasts entity event 120. The client turns that event into a flag that
 * the GeckoLib "attacking" controller consumes to play "shoot" once. A synced texture name is
 * saved to and restored from NBT. A separate "procedure" controller plays whatever animation name
 * animationprocedure holds, and the "movement" idle loop is stopped while it does.
 */
package com.hp.thermalshockreforged.entity.growth;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GelshooterEntity extends PathfinderMob implements RangedAttackMob, GeoEntity {

    /**
     * Entity event id sent from performRangedAttack and caught by handleEntityEvent; any other
     * byte falls through to the vanilla handler.
     */
    private static final byte SHOOT_EVENT = 120;

    /**
     * Server-side shot flag synced to clients. It is set true in performRangedAttack and cleared
     * at the start of every goal tick and when the goal stops, so it stays true only until the
     * goal's next tick.
     */
    private static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.defineId(GelshooterEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(GelshooterEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GelshooterEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Name of a one-shot animation for the "procedure" controller. "empty" means none, which lets
     * the "movement" idle loop run. The controller resets it to "empty" once that animation has
     * stopped.
     */
    public String animationprocedure = "empty";
    /**
     * Value animationprocedure held on the previous controller pass, used to detect a change and
     * force a restart.
     */
    private String previousAnimation = "empty";

    /**
     * Client-side animation state. swinging is set for 7 game ticks after a melee swing starts,
     * and lastSwing holds that start time. shootAnimationRequested is set by the shoot entity
     * event until the attacking controller consumes it.
     */
    private boolean swinging;
    private boolean shootAnimationRequested;
    private long lastSwing;

    public GelshooterEntity(EntityType<? extends GelshooterEntity> type, Level level) {
        super(type, level);
        xpReward = 0;
        // Marks the mob persistent so despawn rules skip it; removeWhenFarAway also returns false.
        setPersistenceRequired();
    }

    /**
     * Movement speed 0 keeps the mob in place even though the ranged goal requests movement at
     * 1.25x. Knockback resistance 1.0 cancels knockback. GrowthEntities registers this map for the
     * gelshooter type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults used before any save data is read: no shot, animation "undefined", texture
        // "gelshooter".
        builder.define(SHOOT, false);
        builder.define(ANIMATION, "undefined");
        builder.define(TEXTURE, "gelshooter");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public String getSyncedAnimation() {
        return entityData.get(ANIMATION);
    }

    public void setAnimation(String animation) {
        entityData.set(ANIMATION, animation);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Targets only Monster subclasses; the two flags are mustSee false and mustReach true.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, true));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        // Arguments are a speed modifier of 1.25, one attack every 40 ticks and an attack radius
        // of 10 blocks. The goal's tick is what calls performRangedAttack.
        goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25D, 40, 10.0F) {
            @Override
            public boolean canContinueToUse() {
                // The goal keeps running only while its start condition still holds, so it ends as
                // soon as no live target remains.
                return canUse();
            }

            @Override
            public void tick() {
                // Cleared before super.tick, which may call performRangedAttack and set it again,
                // so SHOOT is true for at most one goal tick per shot.
                entityData.set(SHOOT, false);
                super.tick();
            }

            @Override
            public void stop() {
                super.stop();
                entityData.set(SHOOT, false);
            }
        });
    }

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        // Shots and the broadcast happen only on the server; a call on a client does nothing.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }

        entityData.set(SHOOT, true);
        // Clients receive this byte in handleEntityEvent, which queues the shoot animation
        // independently of the synced flag.
        server.broadcastEntityEvent(this, SHOOT_EVENT);
        GelshooterBulletEntity.shoot(this, target);
    }

    @Override
    public void handleEntityEvent(byte event) {
        if (event == SHOOT_EVENT) {
            // Consumed and cleared by the "attacking" controller the next time that controller is
            // stopped.
            shootAnimationRequested = true;
            return;
        }
        super.handleEntityEvent(event);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall damage is ignored entirely; every other source goes through normal damage handling.
        if (source.is(DamageTypes.FALL)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        if (level instanceof ServerLevel server) {
            // Spawns five POOF particles at the spawn point, spread 0.1 on each axis with speed
            // 0.1. This runs only when the accessor is a ServerLevel.
            server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.1D, 0.1D, 0.1D, 0.1D);
        }
        return result;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The texture is the only extra field saved; the synced animation and shot flag are not
        // persisted.
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Forced again after super reads the saved persistence flag, so a loaded mob stays
        // persistent whatever the tag held.
        setPersistenceRequired();
        // Without the key, the texture keeps its default "gelshooter".
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the attack animation from the swing state on each AI step; getAttackAnim in the
        // attacking controller reads that value.
        updateSwingTime();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The idle loop "0" plays only while no procedure animation is set; otherwise this
        // controller stops. The 4 is the transition length in ticks.
        controllers.add(new AnimationController<>(this, "movement", 4, state ->
                animationprocedure.equals("empty")
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP));

        controllers.add(new AnimationController<>(this, "attacking", 4, state -> {
            // A melee swing (attack anim above 0) opens a 7-game-tick swinging window. For
            // example, a swing at tick 100 closes the window at tick 107.
            if (getAttackAnim(state.getPartialTick()) > 0.0F && !swinging) {
                swinging = true;
                lastSwing = level().getGameTime();
            }
            if (swinging && lastSwing + 7L <= level().getGameTime()) {
                swinging = false;
            }
            // The shot animation starts only when the controller is STOPPED, so a running "shoot"
            // is never restarted mid-play. A request made while it plays waits until it finishes,
            // and the SHOOT flag or the swing window can retrigger it.
            if ((shootAnimationRequested || swinging || entityData.get(SHOOT))
                    && state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                shootAnimationRequested = false;
                state.getController().forceAnimationReset();
                return state.setAndContinue(RawAnimation.begin().thenPlay("shoot"));
            }
            return PlayState.CONTINUE;
        }));

        controllers.add(new AnimationController<>(this, "procedure", 4, state -> {
            // Enters when a procedure is set and the controller is idle, or when the name has
            // changed to a new non-empty value.
            if ((!animationprocedure.equals("empty")
                    && state.getController().getAnimationState() == AnimationController.State.STOPPED)
                    || (!animationprocedure.equals(previousAnimation) && !animationprocedure.equals("empty"))) {
                // A changed name resets the controller so the new animation plays from its start.
                if (!animationprocedure.equals(previousAnimation)) {
                    state.getController().forceAnimationReset();
                }
                state.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
                // Once the one-shot animation has finished, the request is cleared so the idle
                // loop resumes.
                if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                    animationprocedure = "empty";
                    state.getController().forceAnimationReset();
                }
            } else if (animationprocedure.equals("empty")) {
                // Reset so that the next non-empty name counts as a change.
                previousAnimation = "empty";
                return PlayState.STOP;
            }
            previousAnimation = animationprocedure;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
