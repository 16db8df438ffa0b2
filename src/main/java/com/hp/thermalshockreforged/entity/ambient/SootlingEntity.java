/*
 * Defines a hostile flying mob that targets players and, instead of a normal melee hit, runs a
 * timed dash skill against its target. The melee goal's hit call lands in doHurtTarget, which
 * starts the skill through beginSkill; tick then advances a server-side counter, dashes at count
 * 20 and deals small repeated hits while within 2 blocks until count 38. The skill state
 * (cooldown, counter, target UUID, dimension) lives in fields shared by beginSkill, tick,
 * skillTarget and the save methods, so an entity saved mid-skill resumes after loading. It never
 * despawns by distance, hovers without gravity and ignores in-fire damage.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.hp.thermalshockreforged.content.ModDamageTypes;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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

public final class SootlingEntity extends Monster implements GeoEntity {
  private static final EntityDataAccessor<String> TEXTURE =
      SynchedEntityData.defineId(SootlingEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
  /**
   * Ticks left before another skill may start; beginSkill sets it to 80 and tick counts it down on
   * the server.
   */
  private int cooldown;
  /**
   * Set when a save is loaded mid-skill, so tick re-fires the attack clip once the skill
   * continues.
   */
  private boolean resumeAnimation;
  /**
   * Skill progress counter: -1 means idle, 0 to 38 means a skill is running.
   */
  private int skillTick = -1;
  /**
   * Held as a UUID and resolved again each tick through skillTarget, so the reference survives
   * saving and reloading.
   */
  private UUID skillTarget;
  private String skillDimension = "";
  private Vec3 origin = Vec3.ZERO;

  public SootlingEntity(EntityType<? extends SootlingEntity> type, Level level) {
    super(type, level);
    xpReward = 10;
    setPersistenceRequired();
    moveControl = new FlyingMoveControl(this, 10, true);
  }

  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MOVEMENT_SPEED, 0.2)
        .add(Attributes.MAX_HEALTH, 26)
        .add(Attributes.ARMOR, 0)
        .add(Attributes.ATTACK_DAMAGE, 3)
        .add(Attributes.FOLLOW_RANGE, 16)
        .add(Attributes.STEP_HEIGHT, 0.6)
        .add(Attributes.FLYING_SPEED, 0.2);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "flare_wrangler");
  }

  public String texture() {
    return entityData.get(TEXTURE);
  }

  public void setTexture(String value) {
    entityData.set(TEXTURE, value);
  }

  public void setAnimation(String value) {
    triggerAnim("procedure", value);
  }

  @Override
  protected void registerGoals() {
    // Targets the nearest player without needing line of sight.
    targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    goalSelector.addGoal(
        2,
        new MeleeAttackGoal(this, 1.2, false) {
          @Override
          protected boolean canPerformAttack(LivingEntity target) {
            // Uses this class's 4-block range check instead of the goal's own reach, still gated
            // by the goal's attack timer.
            return isTimeToAttack() && isWithinMeleeAttackRange(target);
          }
        });
    goalSelector.addGoal(
        3,
        new RandomStrollGoal(this, 0.8, 20) {
          @Override
          protected Vec3 getPosition() {
            return position()
                .add(
                    (random.nextFloat() * 2 - 1) * 16,
                    (random.nextFloat() * 2 - 1) * 16,
                    (random.nextFloat() * 2 - 1) * 16);
          }
        });
    targetSelector.addGoal(4, new HurtByTargetGoal(this));
    goalSelector.addGoal(5, new RandomLookAroundGoal(this));
  }

  public boolean isWithinMeleeAttackRange(LivingEntity target) {
    // Compares squared distance with 16, i.e. 4 blocks: a target 3 blocks away gives 9 and is in
    // range, one 5 blocks away gives 25 and is not.
    return distanceToSqr(target) <= 16;
  }

  @Override
  public boolean doHurtTarget(Entity entity) {
    // Never applies normal melee damage and always returns false; a living target starts the dash
    // skill instead, and all damage comes from tick.
    if (entity instanceof LivingEntity living) beginSkill(living);
    return false;
  }

  public void beginSkill(LivingEntity target) {
    // Refuses to start on the client, while dead, during cooldown, while a skill is already
    // running, or against a dead target or one in another level.
    if (level().isClientSide || !isAlive() || cooldown > 0 || skillTick >= 0 || !target.isAlive())
      return;
    if (target.level() != level()) return;
    cooldown = 80;
    skillTick = 0;
    skillTarget = target.getUUID();
    // The dimension id is stored with the UUID so skillTarget can reject the target after this
    // entity changes dimension.
    skillDimension = level().dimension().location().toString();
    origin = target.position();
    face(target);
    setAnimation("attack");
  }

  /**
   * Turns body and head to match the look rotation, so the dash direction taken from getLookAngle
   * points at the victim.
   */
  private void face(LivingEntity victim) {
    lookAt(EntityAnchorArgument.Anchor.EYES, victim.getEyePosition());
    yBodyRot = getYRot();
    yHeadRot = getYRot();
  }

  private LivingEntity skillTarget() {
    // Returns null on the client, with no stored target, after a dimension change, or when the
    // entity is missing, not living, dead or in another level; tick treats null as cancelling the
    // skill.
    if (!(level() instanceof ServerLevel serverLevel)) return null;
    if (skillTarget == null) return null;
    if (!skillDimension.equals(level().dimension().location().toString())) return null;
    var entity = serverLevel.getEntity(skillTarget);
    return entity instanceof LivingEntity living && living.isAlive() && living.level() == level()
        ? living
        : null;
  }

  @Override
  public void tick() {
    // Captured before super.tick because the skill can start inside it, during the melee goal in
    // the AI step; then previous is -1 and the counter stays at 0 until the next tick.
    int previous = skillTick;
    // Counted down before super.tick, so a skill started during this tick's AI step sees the
    // already lowered value.
    if (!level().isClientSide && cooldown > 0) cooldown--;
    super.tick();
    if (level().isClientSide) return;
    // A dead entity drops any running skill.
    if (!isAlive()) {
      skillTick = -1;
      skillTarget = null;
      return;
    }
    if (skillTick < 0 || previous < 0) return;
    var target = skillTarget();
    if (target == null) {
      skillTick = -1;
      skillTarget = null;
      return;
    }
    if (resumeAnimation) {
      setAnimation("attack");
      resumeAnimation = false;
    }
    // The counter rises once per server tick, so the dash comes 20 ticks after the tick the skill
    // began.
    skillTick++;
    // Dash toward the target at tick 20, then deal damage every other tick while close
    if (skillTick == 20) {
      face(target);
      Vec3 aim = getLookAngle();
      // Horizontal speed is twice the look vector with a small downward push; hasImpulse marks the
      // velocity change to be sent to clients.
      setDeltaMovement(aim.x * 2, -0.5, aim.z * 2);
      hasImpulse = true;
    }
    // Hits land on even counts 20, 22, up to 38, at most 10 hits, and only within 2 blocks; with
    // attack damage 3, each hit deals 3/3 = 1.
    if (skillTick >= 20 && skillTick <= 38 && (skillTick - 20) % 2 == 0 && distanceTo(target) <= 2) {
      target.hurt(
          new DamageSource(
              level()
                  .registryAccess()
                  .registryOrThrow(Registries.DAMAGE_TYPE)
                  .getHolderOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)),
          (float)(getAttributeValue(Attributes.ATTACK_DAMAGE) / 3));
    }
    // Count 38 ends the skill; the 80-tick cooldown set at its start still has to run out before
    // beginSkill accepts another.
    if (skillTick >= 38) {
      skillTick = -1;
      skillTarget = null;
    }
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
    this.setNoGravity(true);
  }

  @Override
  public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
    return false;
  }

  @Override
  protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

  @Override
  public boolean removeWhenFarAway(double distance) {
    // Together with setPersistenceRequired in the constructor, keeps it from despawning by
    // distance.
    return false;
  }

  @Override
  public boolean hurt(DamageSource damagesource, float amount) {
    // Only the in-fire damage type is ignored; every other source goes through super.hurt.
    return damagesource.is(DamageTypes.IN_FIRE) ? false : super.hurt(damagesource, amount);
  }

  @Override
  public SoundEvent getAmbientSound() {
    return SoundEvents.BEE_LOOP_AGGRESSIVE;
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource ds) {
    return SoundEvents.GENERIC_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.GENERIC_DEATH;
  }

  @Override
  public void addAdditionalSaveData(CompoundTag compound) {
    super.addAdditionalSaveData(compound);
    compound.putString("Texture", texture());
    // Saves the whole skill state, so a reload mid-dash continues from the same counter and
    // target.
    compound.putInt("SkillCooldown", cooldown);
    compound.putInt("SkillTick", skillTick);
    if (skillTarget != null) compound.putUUID("SkillTarget", skillTarget);
    compound.putString("SkillDimension", skillDimension);
    compound.putDouble("OriginX", origin.x);
    compound.putDouble("OriginY", origin.y);
    compound.putDouble("OriginZ", origin.z);
  }

  @Override
  public void readAdditionalSaveData(CompoundTag compound) {
    super.readAdditionalSaveData(compound);

    if (compound.contains("Texture")) setTexture(compound.getString("Texture"));
    // A negative stored cooldown is clamped to 0, and a missing SkillTick tag means idle (-1).
    cooldown = Math.max(0, compound.getInt("SkillCooldown"));
    skillTick = compound.contains("SkillTick") ? compound.getInt("SkillTick") : -1;
    skillTarget = compound.hasUUID("SkillTarget") ? compound.getUUID("SkillTarget") : null;
    skillDimension = compound.getString("SkillDimension");
    origin = new Vec3(compound.getDouble("OriginX"), compound.getDouble("OriginY"), compound.getDouble("OriginZ"));
    // A running skill replays its attack clip on the next tick that advances it.
    resumeAnimation = skillTick >= 0;
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar data) {
    // Plays only triggered clips, "idle" and "attack" fired by setAnimation; the movement loop
    // added below pauses while one of them plays.
    AnimationController<SootlingEntity> procedureController =
        new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));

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
