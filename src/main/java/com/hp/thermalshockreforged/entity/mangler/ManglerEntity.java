/*
 * A flying melee monster that swaps normal hits for a charging boost and, when damaged, enters a
 * timed stun tracked by a bit-shifting schedule. boost and hurt set an attack cooldown and synced
 * flags, and tick counts the cooldown down. The stun schedule moves forward on each endTick call,
 * and hurt, tick, onAddedToLevel and endTick itself queue that call through ServerEndTickTasks
 * while bits remain. A change of dimension since the last boost or hit wipes the cooldown and the
 * stun. On the client, the synced flags switch effect ticking to custom particles, and GeckoLib
 * controllers layer triggered animations over a movement loop.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class ManglerEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * TEXTURE is the synced key read by texture(). COOLDOWN_VISIBLE and COOLDOWN_AMBIENT tell the
     * client whether to show cooldown particles and in which style.
     */
    private static final EntityDataAccessor<String> TEXTURE =
        SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE =
        SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> COOLDOWN_AMBIENT =
        SynchedEntityData.defineId(ManglerEntity.class, EntityDataSerializers.BOOLEAN);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks until boost may fire again; any value above zero makes boost do nothing.
     */
    private int attackCooldown;
    /**
     * Pending stun endings stored as bits. A hit sets bit 59 and each endTick shifts right by one,
     * so that bit reaches bit 0 on the 60th call.
     */
    private long stunSchedule;
    /**
     * True when the last procedure animation set was "stunned"; it is saved so the animation can
     * be replayed after loading.
     */
    private boolean stunnedAnimation;
    /**
     * Set by readAdditionalSaveData and consumed on the first server tick.
     */
    private boolean resumeStun;
    /**
     * Dimension id recorded at the last boost or hurt. Empty means there has been no combat yet,
     * which turns off the dimension-change reset.
     */
    private String combatDimension = "";

    public ManglerEntity(EntityType<? extends ManglerEntity> type, Level level) {
        super(type, level);
        // Summons give no experience.
        this.xpReward = this instanceof SummonedManglerEntity ? 0 : 6;
        // Turns at most 10 degrees per step and hovers in place instead of falling.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    /** Creates the flying attributes matching the parent and temporary summon variants. */
    public static AttributeSupplier.Builder createAttributes(boolean summoned) {
        // The only difference between variants is max health: 7 for a summon, 9 for the parent.
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.MAX_HEALTH, summoned ? 7.0 : 9.0)
            .add(Attributes.ARMOR, 1.5)
            .add(Attributes.ATTACK_DAMAGE, 1.0)
            .add(Attributes.FOLLOW_RANGE, 32.0)
            .add(Attributes.FLYING_SPEED, 0.3)
            .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default texture key depends on the variant; setTexture or a saved "Texture" tag
        // replaces it.
        builder.define(TEXTURE, this instanceof SummonedManglerEntity ? "summoned_mangler" : "mangler25");
        builder.define(COOLDOWN_VISIBLE, false);
        builder.define(COOLDOWN_AMBIENT, false);
    }

    public String texture() { return this.entityData.get(TEXTURE); }

    public void setTexture(String texture) { this.entityData.set(TEXTURE, texture); }

    public void setAnimation(String animation) {
        // "empty" stops whatever triggered animation the procedure controller is playing, and any
        // other name is triggered on it. Only "stunned" sets the flag that is saved and resumed.
        this.stunnedAnimation = animation.equals("stunned");
        if (animation.equals("empty")) this.stopTriggeredAnim("procedure", null);
        else this.triggerAnim("procedure", animation);
    }

    @Override
    protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // An attack is allowed whenever the goal's timer is ready and the target is inside
                // the 10-block range below, not normal reach. So doHurtTarget, and with it boost,
                // fires from a distance.
                return this.isTimeToAttack() && ManglerEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8, 20) {
            @Override
            protected Vec3 getPosition() {
                // The stroll target may be up to 16 blocks off on every axis, including up and
                // down, because the mob flies.
                return ManglerEntity.this.position().add((ManglerEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                    (ManglerEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                    (ManglerEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
            }
        });
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(5, new HurtByTargetGoal(this));
    }

    /** Accepts a target within ten blocks for boost contact. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return this.distanceToSqr(target) <= 100.0; }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Deals no melee damage itself: it returns false so no hit is reported, and the boost's
        // aura does the harm.
        if (target instanceof LivingEntity living) this.boost(living);
        return false;
    }

    /** Starts the boost cooldown, charge, and a damaging aura scaled from the attack damage attribute. */
    public void boost(LivingEntity victim) {
        // A call on the client, a dead Mangler, a running cooldown, a dead victim or a victim in
        // another level all return early. Past these checks the victim is not used again.
        if (this.level().isClientSide || !this.isAlive() || this.attackCooldown > 0 || !victim.isAlive()
            || victim.level() != this.level()) return;
        this.combatDimension = this.level().dimension().location().toString();
        // The cooldown length comes from config; tick counts it down and hides COOLDOWN_VISIBLE at
        // zero.
        this.attackCooldown = ManglerCombatConfig.BOOST_COOLDOWN.get();
        this.entityData.set(COOLDOWN_VISIBLE, true);
        // The non-ambient particle style marks a boost cooldown, while hurt uses the ambient style
        // for a stun.
        this.entityData.set(COOLDOWN_AMBIENT, false);
        this.setAnimation("boost");
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        if (this.getServer() != null) {
            // Faces the closest player in the server's whole player list, not the victim. Body and
            // head yaw are copied so the charge follows the turned view.
            for (ServerPlayer player : this.getServer().getPlayerList().getPlayers()) {
                double distance = player.distanceToSqr(this.position());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = player;
                }
            }
        }
        if (nearest != null) {
            this.lookAt(EntityAnchorArgument.Anchor.FEET, nearest.position());
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();
        }
        Vec3 facing = this.getLookAngle();
        // The charge is twice the horizontal look vector plus a fixed downward 0.5; hasImpulse
        // flags the new velocity so it takes effect.
        this.setDeltaMovement(facing.x * 2.0, -0.5, facing.z * 2.0); this.hasImpulse = true;
        // The amplifier is attack damage times 3, or times 2 for a summon, rounded and clamped to
        // 0..255. With the base 1.0 damage that gives 3 for the parent and 2 for a summon, held
        // for 20 ticks.
        int auraLevel = (int)Math.min(255, Math.max(0,
            Math.round(this.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * (this instanceof SummonedManglerEntity ? 2 : 3))));
        this.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, auraLevel, false, true));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The stunned animation plays for any server-side hit on an entity not yet removed, even a
        // killing one or a fire hit that is later ignored.
        if (!this.level().isClientSide && !this.isRemoved()) {
            this.setAnimation("stunned");
            ThermalShockReforged.LOGGER.debug("Mangler hurt animation triggered: entity={}, summoned={}, alive={}",
                this.getUUID(), this instanceof SummonedManglerEntity, this.isAlive());
        }
        if (!this.level().isClientSide && this.isAlive()) {
            this.combatDimension = this.level().dimension().location().toString();
            // Every hit resets the cooldown to 60 ticks. This matches the 60-tick slowness and the
            // 60 endTick calls a new stun bit needs.
            this.attackCooldown = 60;
            // OR keeps the bits from earlier hits. Hits landing before the same endTick share bit
            // 59, and the animation clears only once the newest bit has shifted out.
            this.stunSchedule |= 1L << 59;
            this.entityData.set(COOLDOWN_VISIBLE, true);
            this.entityData.set(COOLDOWN_AMBIENT, true);
            this.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, true, true));
            if (this.level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, this.getUUID());
            ThermalShockReforged.LOGGER.debug("Mangler stun armed: entity={}, summoned={}, pendingEndTickSlots={}",
                this.getUUID(), this instanceof SummonedManglerEntity, Long.bitCount(this.stunSchedule));
            if (!(this instanceof SummonedManglerEntity)) {
                Vec3 facing = this.getLookAngle();
                // Only the parent is pushed back, opposite its look, by 0.6 scaled by (1 -
                // knockback resistance); a resistance of 0.5 gives 0.3.
                double knockback = 0.6 * (1.0 - this.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
                this.setDeltaMovement(-facing.x * knockback, 0.0, -facing.z * knockback);
                this.hasImpulse = true;
            }
        }
        // The parent takes no IN_FIRE damage and returns false, while a summon does take it; the
        // stun above is applied either way.
        return ((this instanceof SummonedManglerEntity) || !source.is(DamageTypes.IN_FIRE)) && super.hurt(source, amount);
    }

    @Override
    public void tick() {
        if (!this.level().isClientSide) {
            // Replays the stunned animation once after loading, since only the flag was saved.
            if (this.resumeStun) {
                if (this.stunnedAnimation) this.setAnimation("stunned");
                this.resumeStun = false;
            }
            // After a dimension change since the last combat, the cooldown, stun and animation are
            // cleared and the new dimension is recorded.
            if (!this.combatDimension.isEmpty()
                && !this.combatDimension.equals(this.level().dimension().location().toString())) {
                this.attackCooldown = 0; this.stunSchedule = 0L;
                this.entityData.set(COOLDOWN_VISIBLE, false);
                this.setAnimation("empty");
                this.combatDimension = this.level().dimension().location().toString();
            }
            // Pre-decrement: a cooldown of 60 reaches 0 on the 60th server tick, which hides the
            // indicator.
            if (this.attackCooldown > 0 && --this.attackCooldown == 0) this.entityData.set(COOLDOWN_VISIBLE, false);
            if (this.stunSchedule != 0L && this.level() instanceof ServerLevel level) {
                ServerEndTickTasks.schedule(level, this.getUUID());
            }
        }
        super.tick();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A Mangler added with pending bits, for example one just loaded, must be queued, or its
        // schedule would never move forward.
        if (this.stunSchedule != 0L && this.level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        // Nothing to do once removed or when no bits are pending.
        if (this.isRemoved() || this.stunSchedule == 0L) return;
        if (!this.combatDimension.isEmpty()
            && !this.combatDimension.equals(level.dimension().location().toString())) {
            this.attackCooldown = 0; this.stunSchedule = 0L;
            this.entityData.set(COOLDOWN_VISIBLE, false);
            this.setAnimation("empty");
            this.combatDimension = level.dimension().location().toString();
            return;
        }
        // For example, 1L << 59 becomes 1 after 59 calls. The 60th call sees bit 0, shifts to zero
        // and clears the animation. If a later hit left a higher bit, bit 0 passing does not clear
        // it.
        boolean done = (this.stunSchedule & 1L) != 0L; this.stunSchedule >>>= 1;
        if (done && this.stunSchedule == 0L) this.setAnimation("empty");
        // Queues the next call while bits remain.
        if (this.stunSchedule != 0L) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    @Override
    protected void tickEffects() {
        // On the server, or while no cooldown is shown, effects tick normally with the default
        // particles.
        if (!this.level().isClientSide || !this.entityData.get(COOLDOWN_VISIBLE)) {
            super.tickEffects();
            return;
        }
        boolean ambient = this.entityData.get(COOLDOWN_AMBIENT);
        // Iterates a copy so the active effects can change while they tick. onEffectUpdated is
        // also called when the remaining duration is a multiple of 600.
        for (MobEffectInstance effect : new ArrayList<>(this.getActiveEffects())) {
            boolean affectThisTick = effect.tick(this, () -> this.onEffectUpdated(effect, true, null));
            if (affectThisTick && effect.getDuration() % 600 == 0) this.onEffectUpdated(effect, false, null);
            // Any visible, non-ambient effect switches the particles to the non-ambient style.
            if (effect.isVisible() && !effect.isAmbient()) ambient = false;
        }
        // Chance per tick is 1 in 2, or 1 in 15 when invisible, and the ambient style keeps only 1
        // in 5 of those. A visible stunned Mangler therefore emits on about 1 in 10 ticks.
        // Particles appear even with no active effects, which marks the cooldown.
        boolean emit = this.isInvisible() ? this.random.nextInt(15) == 0 : this.random.nextBoolean();
        if (ambient) emit &= this.random.nextInt(5) == 0;
        if (emit) LegacyEffectParticles.emit(this, -1, 2, null, ambient);
    }

    @Override
    public SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    @Override
    protected void checkFallDamage(double height, boolean grounded, BlockState state,
                                   BlockPos position) {}

    @Override
    public void setNoGravity(boolean ignored) { super.setNoGravity(true); }

    @Override
    public void aiStep() { super.aiStep(); this.setNoGravity(true); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("AttackCooldown", this.attackCooldown);
        tag.putLong("StunEndSchedule", this.stunSchedule);
        tag.putBoolean("StunAnimation", this.stunnedAnimation);
        tag.putString("CombatDimension", this.combatDimension);
        tag.putBoolean("CooldownVisible", this.entityData.get(COOLDOWN_VISIBLE));
        tag.putBoolean("CooldownAmbient", this.entityData.get(COOLDOWN_AMBIENT));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) this.setTexture(tag.getString("Texture"));
        // A negative saved cooldown becomes 0.
        this.attackCooldown = Math.max(0, tag.getInt("AttackCooldown"));
        // Without StunEndSchedule, a StunRemaining count clamped to 0..60 becomes one bit at
        // position count - 1, because shift binds looser than subtraction. 60 gives bit 59, like a
        // fresh hit, and 1 gives bit 0, which ends on the next endTick.
        int legacyStun = Math.clamp(tag.getInt("StunRemaining"), 0, 60);
        this.stunSchedule = tag.contains("StunEndSchedule")
            ? tag.getLong("StunEndSchedule") & ((1L << 60) - 1L)
            : legacyStun > 0 ? 1L << legacyStun - 1 : 0L;
        // When the flag is missing, the Mangler counts as stunned if any bits are pending.
        this.stunnedAnimation = tag.contains("StunAnimation") ? tag.getBoolean("StunAnimation") : this.stunSchedule != 0L;
        this.combatDimension = tag.getString("CombatDimension");
        // The indicator is restored only while some cooldown remains.
        this.entityData.set(COOLDOWN_VISIBLE, this.attackCooldown > 0 && tag.getBoolean("CooldownVisible"));
        this.entityData.set(COOLDOWN_AMBIENT, tag.getBoolean("CooldownAmbient"));
        this.resumeStun = this.stunnedAnimation;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller's state handler always stops, so it plays only triggered
        // animations, with 4-tick transitions.
        AnimationController<ManglerEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
            .triggerableAnim("boost", RawAnimation.begin().thenPlay("boost"))
            .triggerableAnim("stunned", RawAnimation.begin().thenPlay("stunned"))
            .triggerableAnim("chase", RawAnimation.begin().thenPlay("chase"))
            .triggerableAnim("chaseloop", RawAnimation.begin().thenPlay("chaseloop"));
        // The movement controller yields while a triggered procedure animation runs. Otherwise it
        // loops chaseloop when aggressive and moving, and idle at all other times.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
            : state.setAndContinue(RawAnimation.begin().thenLoop(this.isAggressive() && state.isMoving() ? "chaseloop" : "idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
