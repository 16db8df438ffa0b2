/*
 * Defines a small flying ambient mob that wanders inside a 16-block cube, ignores a fixed list of
 * damage sources and can be caught with a glass bottle. Gravity is forced off on every call and
 * after every AI step, and fall damage is disabled, so it always hovers. A string texture key is
 * kept in synced entity data so clients read the same value the server sets, and it is written to
 * and read from the save tag under "Texture". Two GeckoLib controllers share the idle clip:
 * setAnimation fires one-shot clips on the "procedure" controller, and the looping "movement"
 * controller yields while such a clip plays.
 */
package com.hp.thermalshockreforged.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

public final class PixieEntity extends PathfinderMob implements GeoEntity {
  /**
   * Synced to clients so the renderer sees the texture key the server sets; defineSynchedData
   * gives it the default "texturepixie" and the save methods below persist it.
   */
  private static final EntityDataAccessor<String> TEXTURE =
      SynchedEntityData.defineId(PixieEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

  public PixieEntity(EntityType<? extends PixieEntity> type, Level level) {
    super(type, level);
    xpReward = 0;
    // Flying move control with a maximum turn of 10 degrees per tick; it pairs with the
    // FlyingPathNavigation from createNavigation so that paths are planned through the air.
    moveControl = new FlyingMoveControl(this, 10, true);
  }

  /**
   * Base attributes registered for this entity type: 2 health, no armor and zero attack damage,
   * with equal walking and flying speed.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 1)
        .add(Attributes.MAX_HEALTH, 2)
        .add(Attributes.ARMOR, 0)
        .add(Attributes.ATTACK_DAMAGE, 0)
        .add(Attributes.FOLLOW_RANGE, 16)
        .add(Attributes.STEP_HEIGHT, 0.6)
        .add(Attributes.FLYING_SPEED, 1);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "texturepixie");
  }

  public String texture() {
    return entityData.get(TEXTURE);
  }

  public void setTexture(String value) {
    entityData.set(TEXTURE, value);
  }

  /**
   * Fires a one-shot clip on the "procedure" controller; only names registered there with
   * triggerableAnim ("idle" here) have a clip to play.
   */
  public void setAnimation(String value) {
    triggerAnim("procedure", value);
  }

  @Override
  protected void registerGoals() {
    goalSelector.addGoal(
        1,
        new RandomStrollGoal(this, 1, 20) {
          @Override
          protected Vec3 getPosition() {
            // Each axis offset is (f*2-1)*16 for f in [0,1), so it lies in [-16,16); for example f
            // = 0.75 gives +8 on that axis.
            return position()
                .add(
                    (random.nextFloat() * 2 - 1) * 16,
                    (random.nextFloat() * 2 - 1) * 16,
                    (random.nextFloat() * 2 - 1) * 16);
          }
        });
    goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    goalSelector.addGoal(3, new FloatGoal(this));
    goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5f));
  }

  @Override
  protected PathNavigation createNavigation(Level level) {
    return new FlyingPathNavigation(this, level);
  }

  @Override
  public void setNoGravity(boolean hasNoGravity) {
    super.setNoGravity(true);
  }

  @Override
  public void aiStep() {
    super.aiStep();
    // Reasserts no-gravity after each AI step.
    this.setNoGravity(true);
  }

  @Override
  public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
    return false;
  }

  @Override
  protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

  @Override
  public boolean hurt(DamageSource damagesource, float amount) {
    return (damagesource.getDirectEntity() instanceof AbstractArrow)
            || (damagesource.getDirectEntity() instanceof ThrownPotion)
            || (damagesource.getDirectEntity() instanceof AreaEffectCloud)
            || (damagesource.is(DamageTypes.IN_FIRE))
            || (damagesource.is(DamageTypes.FALL))
            || (damagesource.is(DamageTypes.CACTUS))
            || (damagesource.is(DamageTypes.DROWN))
            || (damagesource.is(DamageTypes.LIGHTNING_BOLT))
            || (damagesource.is(DamageTypes.EXPLOSION))
            || (damagesource.is(DamageTypes.TRIDENT))
            || (damagesource.is(DamageTypes.FALLING_ANVIL))
            || (damagesource.is(DamageTypes.DRAGON_BREATH))
            || (damagesource.is(DamageTypes.WITHER))
            || (damagesource.is(DamageTypes.WITHER_SKULL))
        ? false
        : super.hurt(damagesource, amount);
  }

  @Override
  public InteractionResult mobInteract(Player sourceentity, InteractionHand hand) {
    // Vanilla interaction gets the first chance; if it consumed the action, the bottle logic is
    // skipped.
    InteractionResult retval = super.mobInteract(sourceentity, hand);
    if (retval.consumesAction()) return retval;
    ItemStack itemstack = sourceentity.getItemInHand(hand);

    // Using an empty bottle on the pixie captures it as an item
    if (itemstack.is(Items.GLASS_BOTTLE)) {
      // The inventory change and the removal happen only on the server; the client just reports
      // success.
      if (!level().isClientSide) {
        itemstack.shrink(1);

        ItemStack bottle = new ItemStack(AmbientContent.BOTTLED_PIXIE.get());
        // After shrinking, a single bottle leaves an empty stack, so the bottled pixie takes its
        // hand slot; with 3 bottles, 2 stay in hand and the new item goes to the inventory, or is
        // dropped at the player if the inventory is full.
        if (itemstack.isEmpty()) {
          sourceentity.setItemInHand(hand, bottle);
        } else if (!sourceentity.getInventory().add(bottle)) {
          sourceentity.drop(bottle, false);
        }
        // Removes the entity without a death, so no death sound plays and no loot drops.
        discard();
      }
      // sidedSuccess gives success on the client so the hand swings, and consume on the server.
      return InteractionResult.sidedSuccess(level().isClientSide);
    }

    return retval;
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource ds) {
    return SoundEvents.ALLAY_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.ALLAY_DEATH;
  }

  @Override
  public void addAdditionalSaveData(CompoundTag compound) {
    super.addAdditionalSaveData(compound);
    compound.putString("Texture", texture());
  }

  @Override
  public void readAdditionalSaveData(CompoundTag compound) {
    super.readAdditionalSaveData(compound);

    // Only overwrites the synced default when the tag exists, so a save without it keeps
    // "texturepixie".
    if (compound.contains("Texture")) setTexture(compound.getString("Texture"));
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar data) {
    // Its predicate always returns STOP, so this controller plays nothing but clips fired through
    // triggerAnim.
    AnimationController<PixieEntity> procedureController =
        new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));

    // Loops idle only while no triggered clip is playing, so a fired animation is not mixed with
    // the idle loop.
    data.add(
        new AnimationController<>(
            this,
            "movement",
            4,
            state ->
                procedureController.isPlayingTriggeredAnimation()
                    ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));

    data.add(procedureController);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return animations;
  }
}
