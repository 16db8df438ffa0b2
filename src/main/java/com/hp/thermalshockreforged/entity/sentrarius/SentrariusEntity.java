/*
 * A slow, armored ambient mob that is drawn to bones and bone blocks. On the server,
 * right-clicking it with a bone in the main hand uses up one bone, plays a bite and starts a
 * 30-tick feeding countdown. tickEffects counts that down, and at zero, or when effects are
 * cleared mid-feed, finishFeeding rolls the "gameplay/sentrarius_feeding" loot table and drops the
 * results above the mob. Death experience is deferred: dropExperience only records who killed it,
 * and tickDeath pays out once when the body is removed. The feeding counter and the pending
 * experience are saved, so a reload keeps them.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import com.hp.thermalshockreforged.content.loot.LootContent;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowMobGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Bone-fed mob that rolls feeding loot after a short delay. */
public final class SentrariusEntity extends PathfinderMob implements GeoEntity {
  /**
   * Synced texture name, default "sentariusmouth", saved under "Texture" so clients and reloads
   * see the same value.
   */
  private static final EntityDataAccessor<String> TEXTURE =
      SynchedEntityData.defineId(SentrariusEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
  /**
   * Feeding ticks left: 0 means idle, 1 to 30 means a feed is in progress.
   */
  private int feeding;
  /**
   * Set when death experience is owed but has not been dropped yet. It is cleared once paid.
   */
  private boolean experiencePending;
  /**
   * UUID rather than an entity reference, so it can be saved and looked up again after a reload.
   * It is null when the death had no attacker.
   */
  private @Nullable UUID experienceAttacker;

  public SentrariusEntity(EntityType<? extends SentrariusEntity> type, Level level) {
    super(type, level);
    // Used by the deferred super.dropExperience call in tickDeath.
    xpReward = 3;
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 20.0D)
        .add(Attributes.ARMOR, 8.0D)
        .add(Attributes.ATTACK_DAMAGE, 0.0D)
        .add(Attributes.MOVEMENT_SPEED, 0.15D)
        .add(Attributes.FOLLOW_RANGE, 16.0D)
        .add(Attributes.KNOCKBACK_RESISTANCE, 0.5D)
        .add(Attributes.STEP_HEIGHT, 1.0D);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "sentariusmouth");
  }

  public String texture() {
    return entityData.get(TEXTURE);
  }

  public void setTexture(String texture) {
    entityData.set(TEXTURE, texture);
  }

  @Override
  protected void registerGoals() {
    // Lower numbers win. Tempting by a held bone outranks the bone-block tempt, following other
    // mobs and strolling, while panic and float have the lowest priorities.
    goalSelector.addGoal(1, new TemptGoal(this, 1.0D, Ingredient.of(Items.BONE), false));
    goalSelector.addGoal(2, new TemptGoal(this, 1.0D, Ingredient.of(Blocks.BONE_BLOCK.asItem()), false));
    goalSelector.addGoal(3, new FollowMobGoal(this, 1.0D, 10.0F, 5.0F));
    goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0D));
    goalSelector.addGoal(5, new PanicGoal(this, 1.2D));
    goalSelector.addGoal(6, new FloatGoal(this));
  }

  @Override
  protected InteractionResult mobInteract(Player player, InteractionHand hand) {
    // The super result is ignored, and this method always reports success.
    super.mobInteract(player, hand);
    // The feeding == 0 check keeps clicks during the 30-tick wait from using more bones or
    // restarting the countdown.
    if (!level().isClientSide && feeding == 0 && player.getMainHandItem().is(Items.BONE)) {
      feeding = 30;
      // Removes exactly one bone from anywhere in the inventory, crafting slots included. It is
      // not necessarily the held stack.
      player.getInventory().clearOrCountMatchingItems(
          stack -> stack.is(Items.BONE), 1, player.inventoryMenu.getCraftSlots());
      level().playSound(null, blockPosition(), SoundEvents.EVOKER_FANGS_ATTACK,
          SoundSource.NEUTRAL, 1.0F, 1.0F);
      triggerAnim("procedure", "bite");
    }
    return InteractionResult.sidedSuccess(level().isClientSide);
  }

  @Override
  protected void tickEffects() {
    super.tickEffects();
    // The decrement runs only while the counter is positive, so finishFeeding fires once, on the
    // step from 1 to 0. Starting from 30, that is the 30th call.
    if (!level().isClientSide && feeding > 0 && --feeding == 0) {
      finishFeeding();
    }
  }

  @Override
  public boolean removeAllEffects() {
    boolean removed = super.removeAllEffects();
    if (!level().isClientSide && feeding > 0) {
      feeding = 0;
      finishFeeding();
      return true;
    }
    return removed;
  }

  /**
   * Plays a high-pitched sound, then spawns each rolled stack one block above the mob's position.
   */
  private void finishFeeding() {
    if (level() instanceof ServerLevel server) {
      server.playSound(null, blockPosition(), SoundEvents.STEM_PLACE,
          SoundSource.NEUTRAL, 1.0F, 2.0F);
      for (ItemStack drop : LootContent.roll(server, "gameplay/sentrarius_feeding", this)) {
        LootContent.spawn(server, position().add(0.0D, 1.0D, 0.0D), drop, 10);
      }
    }
  }

  @Override
  public void aiStep() {
    super.aiStep();
    // Advances the arm swing progress each AI step.
    updateSwingTime();
  }

  @Override
  protected void playStepSound(BlockPos pos, BlockState state) {
    playSound(SoundEvents.RAVAGER_STEP, 0.15F, 1.0F);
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
  protected void dropExperience(@Nullable Entity attacker) {
    experiencePending = true;
    experienceAttacker = attacker == null ? null : attacker.getUUID();
  }

  @Override
  protected void tickDeath() {
    if (++deathTime >= 20 && !isRemoved()) {
      remove(RemovalReason.KILLED);
      if (experiencePending && level() instanceof ServerLevel server) {
        experiencePending = false;
        super.dropExperience(experienceAttacker == null
            ? null : server.getEntity(experienceAttacker));
      }
    }
  }

  @Override
  public void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    tag.putString("Texture", texture());
    tag.putInt("SentrariusFeeding", feeding);
    tag.putBoolean("SentrariusExperiencePending", experiencePending);
    // The attacker is written only when known; the read side checks hasUUID before using it.
    if (experienceAttacker != null) {
      tag.putUUID("SentrariusExperienceAttacker", experienceAttacker);
    }
  }

  @Override
  public void readAdditionalSaveData(CompoundTag tag) {
    super.readAdditionalSaveData(tag);
    if (tag.contains("Texture")) {
      setTexture(tag.getString("Texture"));
    }
    // Clamps bad saved values into 0 to 30. For example, 45 loads as 30 and -3 loads as 0.
    feeding = Math.clamp(tag.getInt("SentrariusFeeding"), 0, 30);
    experiencePending = tag.getBoolean("SentrariusExperiencePending");
    experienceAttacker = tag.hasUUID("SentrariusExperienceAttacker")
        ? tag.getUUID("SentrariusExperienceAttacker") : null;
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    AnimationController<SentrariusEntity> procedure = new AnimationController<>(
        this, "procedure", 4, state -> PlayState.STOP)
        .triggerableAnim("bite", RawAnimation.begin().thenPlay("bite"));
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
