/*
 * A small flying monster, animated through GeckoLib, that infects players who touch it. The
 * constructor fits a flying move control and the navigation override returns flying pathing, while
 * aiStep and the setNoGravity override keep gravity off; fire and fall damage are dropped. On the
 * server, each base tick checks for any player within 5 blocks. If one is found, the spore turns
 * toward the player with the smallest squared distance in the server's player list and sets its
 * velocity along its look vector, apart from its goals. A synced texture key is stored in NBT, and
 * a movement controller yields to a "procedure" controller whenever a triggered animation is
 * playing.
 */
package com.hp.thermalshockreforged.entity.spore;

import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BlightedSporeEntity extends Monster implements GeoEntity {
    /**
     * Synced so that client copies can read the texture key. It gets its default in
     * defineSynchedData and is saved under "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            BlightedSporeEntity.class,
            EntityDataSerializers.STRING
    );
    /**
     * Per-instance GeckoLib animation state, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public BlightedSporeEntity(EntityType<? extends BlightedSporeEntity> entityType, Level level) {
        super(entityType, level);
        // Turns at most 10 degrees per step and hovers in place when it has no move target, so the
        // spore does not sink while idle.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.xpReward = 1;
    }

    /**
     * SporeContent.attributes turns this builder into the type's attribute map. With 1 maximum
     * health, one point of damage that gets through kills it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.MAX_HEALTH, 1)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 1)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(Attributes.FLYING_SPEED, 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "blighted_spore");
    }

    /**
     * Reads the synced value, so it works on both sides; only setTexture changes it.
     */
    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Plays a named animation on the "procedure" controller. Only "idle", "heartattack" and
     * "heartattackloop" are registered there.
     */
    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        // Priority 1 runs ahead of strolling. The 1.2 speed factor applies while chasing, and
        // false means it does not keep a path to a target it cannot see. The override swaps the
        // default reach test for this class's range check.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity entity) {
                return this.isTimeToAttack() && BlightedSporeEntity.this.isWithinMeleeAttackRange(entity);
            }
        });
        // Wandering at 0.8 speed with an interval of 20, used only when no attack goal is running.
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8, 20) {
            @Override
            protected Vec3 getPosition() {
                // Picks a point up to 16 blocks away on every axis, including vertical, since the
                // spore flies. For example, nextFloat 0.75 gives (1.5 - 1) * 16 = 8 blocks.
                return BlightedSporeEntity.this.position().add(
                        (BlightedSporeEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                        (BlightedSporeEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                        (BlightedSporeEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F
                );
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        // Compares squared distance against its own width squared plus the target's plain width.
        // For a 0.6-wide spore and a 0.6-wide player, that is 0.36 + 0.6 = 0.96, a reach of about
        // 0.98 blocks between positions.
        return this.distanceToSqr(entity) <= this.getBbWidth() * this.getBbWidth() + entity.getBbWidth();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!this.level().isClientSide) {
            // Serves only as a gate; the player found here is not reused, and the nearest one is
            // chosen again below.
            if (this.level().getNearestPlayer(this.getX(), this.getY(), this.getZ(), 5, true) != null) {
                if (null != this.getServer()) {
                    // Starting at Double.MAX_VALUE means the first player checked always becomes
                    // the current best.
                    double nearestDistance = Double.MAX_VALUE;
                    Player nearest = null;
                    for (ServerPlayer serverPlayer : this.getServer().getPlayerList().getPlayers()) {
                        double distance = serverPlayer.distanceToSqr(this.position());
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearest = serverPlayer;
                        }
                    }

                    if (nearest != null) {
                        this.lookAt(EntityAnchorArgument.Anchor.FEET, nearest.position());
                        // Copies the new yaw into body and head so that the rendered facing
                        // matches the dash direction.
                        this.yBodyRot = this.getYRot();
                        this.yHeadRot = this.getYRot();
                        // Replaces the velocity with the unit look vector every tick, one block
                        // per tick toward the player, overriding whatever the move control set.
                        this.setDeltaMovement(this.getLookAngle());
                    }
                }
            }
        }
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        if (level().isClientSide) return;
        // Runs on each touch call, giving 360 ticks (18 seconds) of Infected at amplifier 0.
        player.addEffect(new MobEffectInstance(StatusContent.INFECTED, 360, 0));
        // A 30% chance per touch, played at volume 1 and pitch 5 with no excluded player, so every
        // nearby listener hears it.
        if (random.nextDouble() < 0.3) {
            level().playSound(
                    null,
                    blockPosition(),
                    SoundEvents.SLIME_HURT,
                    SoundSource.NEUTRAL,
                    1,
                    5
            );
        }
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.CONDUIT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource ds) {
        return SoundEvents.SCULK_CATALYST_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SCULK_CATALYST_BREAK;
    }

    @Override
    public boolean hurt(DamageSource damagesource, float amount) {
        // Returning false throws away fire and fall damage before any health or hurt handling.
        if (damagesource.is(DamageTypes.IN_FIRE)) return false;
        if (damagesource.is(DamageTypes.FALL)) return false;
        return super.hurt(damagesource, amount);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Left empty so fall distance is never turned into landing effects.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public void setNoGravity(boolean ignored) {
        // Ignores its argument, so no caller can turn gravity back on.
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Sets no-gravity again after each AI step.
        this.setNoGravity(true);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // When the key is missing, the default "blighted_spore" from defineSynchedData stays.
        if (compound.contains("Texture")) {
            this.setTexture(compound.getString("Texture"));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The predicate always stops, so this controller plays only what setAnimation triggers.
        // Each blend lasts 4 ticks.
        final AnimationController<?> procedureController = new AnimationController<>(
                this,
                "procedure",
                4,
                state -> PlayState.STOP
        ).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("heartattack", RawAnimation.begin().thenPlay("heartattack"))
                .triggerableAnim("heartattackloop", RawAnimation.begin().thenPlay("heartattackloop"));
        data.add(
                new AnimationController<>(
                        this,
                "movement",
                4,
                state -> {
                    // While a triggered animation runs, this controller stops so the two do not
                    // fight over the model.
                    if (procedureController.isPlayingTriggeredAnimation()) return PlayState.STOP;
                    // Moving on the ground loops idle. Otherwise the branch below plays
                    // heartattackloop once while dying, and idle in any other case.
                    if ((state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15f) && (this.onGround())) {
                        return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
                    }
                    return state.setAndContinue(
                            this.isDeadOrDying() ? RawAnimation.begin().thenPlay("heartattackloop") : RawAnimation.begin().thenLoop("idle")
                    );
                }
                )
        );
        // Added after the movement controller, so it is registered second.
        data.add(procedureController);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
