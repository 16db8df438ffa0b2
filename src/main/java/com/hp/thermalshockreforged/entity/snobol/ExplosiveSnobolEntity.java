/*
 * A small hostile mob that arms a fuse the first time it takes non-fall damage on the server. The
 * fuse counts down one step per endTick call and re-registers itself by UUID with
 * ServerEndTickTasks after each step. tick and onAddedToLevel also re-register while armed, so a
 * fuse restored from a save resumes. At zero the mob is discarded and SnobolBlastEntity.detonate
 * runs at the position and attack damage captured when the fuse was armed. Death, or being in a
 * different dimension from where the fuse was armed, cancels the countdown.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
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

/** Mob whose damage arms a fuse that counts down at the end of server ticks and then detonates. */
public final class ExplosiveSnobolEntity extends Monster implements GeoEntity, ServerEndTickTask {
  private static final EntityDataAccessor<String> TEXTURE =
      SynchedEntityData.defineId(ExplosiveSnobolEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
  /**
   * 0 means disarmed, and 1 to 20 are the countdown steps left.
   */
  private int fuseRemaining;
  /**
   * Null until armed. endTick and the save reader fall back to the current position when it is
   * missing.
   */
  private Vec3 fuseOrigin;
  /**
   * Attack damage captured when the fuse is armed and passed on to the blast.
   */
  private double fuseDamage;
  /**
   * Dimension id recorded when the fuse is armed; endTick and readAdditionalSaveData compare it
   * with the current level.
   */
  private String fuseDimension = "";

  public ExplosiveSnobolEntity(EntityType<? extends ExplosiveSnobolEntity> type, Level level) {
    super(type, level);
    // Drops no experience on death.
    xpReward = 0;
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 0.30D)
        .add(Attributes.MAX_HEALTH, 4.0D)
        .add(Attributes.ARMOR, 0.0D)
        .add(Attributes.ATTACK_DAMAGE, 1.0D)
        .add(Attributes.FOLLOW_RANGE, 16.0D)
        .add(Attributes.STEP_HEIGHT, 0.6D);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "boomsnobol");
  }

  public String texture() {
    return entityData.get(TEXTURE);
  }

  public void setTexture(String texture) {
    entityData.set(TEXTURE, texture);
  }

  /**
   * Triggers a named animation on the "procedure" controller. Only "idle", "walk" and "bounce" are
   * registered there.
   */
  public void setAnimation(String animation) {
    triggerAnim("procedure", animation);
  }

  @Override
  protected void registerGoals() {
    goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D));
    goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    goalSelector.addGoal(3, new FloatGoal(this));
    goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5F));
    goalSelector.addGoal(5, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0F, 1.0D, 1.2D,
        entity -> SnobolContent.hasType(entity, "monolith")));
    goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0D, 1.2D));
  }

  @Override
  public SoundEvent getAmbientSound() {
    return SoundEvents.RABBIT_AMBIENT;
  }

  @Override
  protected void playStepSound(BlockPos pos, BlockState state) {
    playSound(SoundEvents.RABBIT_JUMP, 0.15F, 1.0F);
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.RABBIT_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.RABBIT_DEATH;
  }

  @Override
  public boolean hurt(DamageSource source, float damage) {
    if (level() instanceof ServerLevel server && isAlive() && fuseRemaining == 0
        && damage > 0.0F && !source.is(DamageTypes.FALL) && !isInvulnerableTo(source)) {
      fuseRemaining = 20;
      fuseDimension = server.dimension().location().toString();
      fuseOrigin = position();
      fuseDamage = getAttributeValue(Attributes.ATTACK_DAMAGE);
      setAnimation("bounce");
      server.playSound(null, blockPosition(), SoundEvents.TNT_PRIMED,
          SoundSource.NEUTRAL, 1.0F, 3.0F);
      ServerEndTickTasks.schedule(server, getUUID());
      ThermalShockReforged.LOGGER.debug(
          "Explosive Snobol fuse armed: entity={}, remainingEndTicks={}, origin={}",
          getUUID(), fuseRemaining, fuseOrigin);
    }
    return !source.is(DamageTypes.FALL) && super.hurt(source, damage);
  }

  @Override
  public void tick() {
    super.tick();
    // Re-registers the end-of-tick task every tick while armed, alongside the re-registration
    // endTick does itself.
    if (fuseRemaining > 0 && level() instanceof ServerLevel server) {
      ServerEndTickTasks.schedule(server, getUUID());
    }
  }

  @Override
  public void onAddedToLevel() {
    super.onAddedToLevel();
    // A fuse read back from a save needs scheduling again once the mob joins a level.
    if (fuseRemaining > 0 && level() instanceof ServerLevel server) {
      ServerEndTickTasks.schedule(server, getUUID());
    }
  }

  @Override
  public void endTick(ServerLevel server) {
    // Removed or disarmed mobs do nothing.
    if (isRemoved() || fuseRemaining <= 0) {
      return;
    }
    if (!isAlive() || !fuseDimension.equals(server.dimension().location().toString())) {
      // Cancelling resets the counter to 0 without a blast.
      fuseRemaining = 0;
      ThermalShockReforged.LOGGER.debug(
          "Explosive Snobol fuse cancelled: entity={}, alive={}, dimension={}",
          getUUID(), isAlive(), server.dimension().location());
      return;
    }
    // Pre-decrement: from 20, the 20th call reaches zero and detonates, and every earlier call
    // reschedules.
    if (--fuseRemaining == 0) {
      Vec3 origin = fuseOrigin == null ? position() : fuseOrigin;
      // Discarding before the blast makes isAlive false, so hurt cannot re-arm this mob during the
      // detonation.
      discard();
      SnobolBlastEntity.detonate(server, origin, fuseDamage);
    } else {
      ServerEndTickTasks.schedule(server, getUUID());
    }
  }

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    tag.putString("Texture", texture());
    tag.putInt("FuseRemaining", fuseRemaining);
    if (fuseOrigin != null) {
      tag.putDouble("FuseX", fuseOrigin.x);
      tag.putDouble("FuseY", fuseOrigin.y);
      tag.putDouble("FuseZ", fuseOrigin.z);
    }
    tag.putDouble("FuseDamage", fuseDamage);
    tag.putString("FuseDimension", fuseDimension);
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
    // Restores the fuse only when the saved dimension matches the level being loaded into, clamped
    // to 0 to 20. For example, a saved 35 in the same dimension becomes 20, and any count in
    // another dimension becomes 0.
    fuseRemaining = tag.getString("FuseDimension")
        .equals(level().dimension().location().toString())
        ? Math.max(0, Math.min(20, tag.getInt("FuseRemaining")))
        : 0;
    fuseOrigin = tag.contains("FuseX")
        ? new Vec3(tag.getDouble("FuseX"), tag.getDouble("FuseY"), tag.getDouble("FuseZ"))
        : position();
    // A negative value becomes 0. Math.max passes NaN through, so the isFinite check resets NaN
    // and infinity to 0.
    fuseDamage = Math.max(0.0D, tag.getDouble("FuseDamage"));
    if (!Double.isFinite(fuseDamage)) {
      fuseDamage = 0.0D;
    }
    fuseDimension = tag.getString("FuseDimension");
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    AnimationController<ExplosiveSnobolEntity> procedure =
        new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
            .triggerableAnim("bounce", RawAnimation.begin().thenPlay("bounce"));
    controllers.add(new AnimationController<>(this, "movement", 4,
        state -> procedure.isPlayingTriggeredAnimation()
            ? PlayState.STOP
            : state.setAndContinue(RawAnimation.begin().thenLoop(
                (!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F))
                    ? "idle" : "walk"))));
    controllers.add(procedure);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return animations;
  }
}
