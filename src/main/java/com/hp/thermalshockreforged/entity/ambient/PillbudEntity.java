/*
 * Hostile mob whose melee swing deals no direct damage and instead starts a timed leap-and-explode
 * skill against a player. doHurtTarget passes the target to beginSkill, which records the target's
 * UUID, dimension and position and registers the entity with ServerEndTickTasks. While skillTick
 * is non-negative, tick and onAddedToLevel register it again, and endTick advances the countdown:
 * it launches the mob at step 10 and detonates it at step 22. The skill fields go into NBT, so a
 * skill in progress carries on after a reload. Two GeckoLib controllers switch between the
 * triggered attack animation and looping idle or walk.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PillbudEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced texture key, "pillbud" by default, so the client can read the value the server sets;
     * saved under "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(PillbudEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before another skill may begin. beginSkill sets it to 60, and tick lowers it by
     * one on each server tick.
     */
    private int cooldown;
    /**
     * Set on load when a skill was in progress, so the first endTick afterwards triggers the
     * attack animation again.
     */
    private boolean resumeAnimation;
    /**
     * -1 means no skill. Otherwise it counts endTick steps since beginSkill: steps 0 to 9 hold
     * still, step 10 launches, step 22 detonates.
     */
    private int skillTick = -1;
    private UUID skillTarget;
    /**
     * Dimension id where the skill started; a mismatch in endTick or skillTarget cancels the
     * skill.
     */
    private String skillDimension = "";
    /**
     * Target's position when the skill began; every skill sound plays here, not at the mob's
     * current position.
     */
    private Vec3 origin = Vec3.ZERO;

    public PillbudEntity(EntityType<? extends PillbudEntity> type, Level level) {
        super(type, level);
        xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.MAX_HEALTH, 1.0)
            .add(Attributes.ARMOR, 0.0)
            .add(Attributes.ATTACK_DAMAGE, 1.0)
            .add(Attributes.FOLLOW_RANGE, 16.0)
            .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "pillbud");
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
        // The attack check uses this class's 7-block range instead of the goal's own reach, so
        // doHurtTarget can fire from up to 7 blocks away whenever the attack timer allows.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 49 is 7 squared, so this is true for targets within 7 blocks without taking a square
        // root.
        return distanceToSqr(target) <= 49.0;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof LivingEntity living) {
            beginSkill(living);
        }
        return false;
    }

    public void beginSkill(LivingEntity target) {
        // Any failed check returns before any state changes, so a rejected attempt spends no
        // cooldown. Only players in the same level can be targeted, and only while no skill is
        // running.
        if (level().isClientSide || !isAlive() || cooldown > 0 || skillTick >= 0 || !target.isAlive()
            || target.level() != level() || !(target instanceof Player)) {
            return;
        }

        cooldown = 60;
        skillTick = 0;
        skillTarget = target.getUUID();
        skillDimension = level().dimension().location().toString();
        origin = target.position();
        face(target);
        setAnimation("attack");
        getNavigation().stop();
        soundAtOrigin(SoundEvents.CREEPER_PRIMED);
        if (level() instanceof ServerLevel server) {
            // From here endTick drives the skill; nothing advances it until this registration
            // runs.
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    private void face(LivingEntity target) {
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        // Copies the yaw into body and head as well, so getLookAngle in the launch step points at
        // the target.
        yBodyRot = getYRot();
        yHeadRot = getYRot();
    }

    /**
     * Resolves the stored UUID on each call. It gives null off the server, with no target, after a
     * dimension change, or when the target is dead or in another level; callers treat null as a
     * cancel.
     */
    private LivingEntity skillTarget() {
        if (!(level() instanceof ServerLevel server) || skillTarget == null
            || !skillDimension.equals(level().dimension().location().toString())) {
            return null;
        }
        Entity found = server.getEntity(skillTarget);
        return found instanceof LivingEntity living && living.isAlive() && living.level() == level() ? living : null;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Registers again when the entity joins a level with a skill still running, so a skill
        // restored from NBT keeps advancing.
        if (skillTick >= 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        // Cooldown counts down on the server only, before super.tick.
        if (!level().isClientSide && cooldown > 0) {
            cooldown--;
        }
        super.tick();

        if (level().isClientSide) {
            return;
        }

        // A dead mob drops its skill here, so the block below never registers it again.
        if (!isAlive()) {
            skillTick = -1;
            skillTarget = null;
            return;
        }
        if (skillTick >= 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Returning without scheduling ends the chain for inactive or removed entities.
        if (skillTick < 0 || isRemoved()) {
            return;
        }
        if (!isAlive() || !skillDimension.equals(server.dimension().location().toString())) {
            skillTick = -1;
            skillTarget = null;
            return;
        }
        LivingEntity target = skillTarget();
        if (target == null) {
            skillTick = -1;
            skillTarget = null;
            return;
        }
        if (resumeAnimation) {
            setAnimation("attack");
            resumeAnimation = false;
        }
        skillTick++;
        // During steps 1 to 9 navigation is stopped each step, and isImmobile also holds the mob
        // in place.
        if (skillTick < 10) {
            getNavigation().stop();
        }
        if (skillTick == 10) {
            ThermalShockReforged.LOGGER.debug("Pillbud launch at server end tick: entity={}, age={}, origin={}", getUUID(), skillTick, origin);
            face(target);
            Vec3 look = getLookAngle();
            // Horizontal look is doubled and lift is fixed at 0.4; for example, facing straight
            // along +z gives roughly (0, 0.4, 2.0). hasImpulse makes the new velocity reach
            // clients.
            setDeltaMovement(look.x * 2.0, 0.4, look.z * 2.0);
            hasImpulse = true;
            soundAtOrigin(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "propulsionbootsactivate")));
            soundAtOrigin(SoundEvents.FIREWORK_ROCKET_LAUNCH);
        }
        if (skillTick == 22) {
            ThermalShockReforged.LOGGER.debug("Pillbud detonation at server end tick: entity={}, age={}, origin={}", getUUID(), skillTick, origin);
            Vec3 position = position();
            DamageSource source = new DamageSource(server.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(DamageTypes.EXPLOSION));
            // Eight times attack damage; with the default attribute of 1.0 that is 8.
            float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * 8.0);
            // The position is captured before discard, so the blast still centres on where the mob
            // was.
            discard();
            // The box reaches 2 blocks each way from that point, a 4-block cube. The predicate
            // accepts every entity, not only living ones.
            for (Entity hit : server.getEntitiesOfClass(Entity.class, new AABB(position, position).inflate(2.0), e -> true)) {
                hit.hurt(source, damage);
            }
            soundAtOrigin(SoundEvents.FIREWORK_ROCKET_BLAST);
            soundAtOrigin(SoundEvents.FIREWORK_ROCKET_TWINKLE);
            server.sendParticles(AmbientContent.PRISMATIC_BOOM.get(), position.x, position.y, position.z, 1, 0.001,
                0.001, 0.001, 0.0);
            // Returning without scheduling ends the skill for good.
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    protected boolean isImmobile() {
        // Immobile through the wind-up steps 0 to 9, before the launch.
        return skillTick >= 0 && skillTick < 10 || super.isImmobile();
    }

    private void soundAtOrigin(SoundEvent sound) {
        // A null player means every nearby player hears the sound, at the block containing origin.
        level().playSound(null, BlockPos.containing(origin), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putInt("SkillCooldown", cooldown);
        tag.putInt("SkillTick", skillTick);
        if (skillTarget != null) {
            tag.putUUID("SkillTarget", skillTarget);
        }
        tag.putString("SkillDimension", skillDimension);
        tag.putDouble("OriginX", origin.x);
        tag.putDouble("OriginY", origin.y);
        tag.putDouble("OriginZ", origin.z);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
        // A negative saved cooldown is clamped to 0.
        cooldown = Math.max(0, tag.getInt("SkillCooldown"));
        // A missing tag means no skill in progress.
        skillTick = tag.contains("SkillTick") ? tag.getInt("SkillTick") : -1;
        skillTarget = tag.hasUUID("SkillTarget") ? tag.getUUID("SkillTarget") : null;
        skillDimension = tag.getString("SkillDimension");
        origin = new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ"));
        resumeAnimation = skillTick >= 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays only triggered animations; when none is triggered, its predicate returns STOP.
        // Names passed to setAnimation must match these three keys.
        var procedure = new AnimationController<PillbudEntity>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
            .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        // Holds back while a triggered animation plays. Otherwise it loops walk if the mob is
        // moving or limb swing is at least 0.15, and idle if not.
        controllers.add(new AnimationController<>(this, "movement", 4, state ->
            procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin()
                .thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F)
                    ? "idle" : "walk"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
