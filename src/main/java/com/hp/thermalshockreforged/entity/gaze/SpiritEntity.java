/*
 * A small ground monster that wanders, targets players and, when beginAttack is called, faces the
 * nearest player and dashes along its look direction while gaining a brief damaging aura. The dash
 * sets a 40-tick cooldown that baseTick counts down on the server. The synced COOLDOWN_VISIBLE
 * flag mirrors whether that cooldown is running, and tickEffects passes it to CryoCooldownVisual.
 * The cooldown is saved and clamped again on load. Two GeckoLib controllers drive the animations,
 * and a triggered procedure animation suppresses the movement loop.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatState;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class SpiritEntity extends AnimatedMonsterEntity {

    /**
     * Written only on the server; it lets clients know whether the dash cooldown is running.
     */
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE = SynchedEntityData.defineId(
        SpiritEntity.class,
        EntityDataSerializers.BOOLEAN
    );

    /**
     * Ticks left before beginAttack may dash again, where 0 means ready; it is kept on the server
     * and saved as SpiritCooldown.
     */
    private int cooldown;

    public SpiritEntity(EntityType<? extends SpiritEntity> entityType, Level level) {
        super(entityType, level, "spirit", 5);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {

            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack()
                    && SpiritEntity.this.isWithinMeleeAttackRange(target);
            }
        });

        this.targetSelector.addGoal(
            2,
            new HurtByTargetGoal(this).setAlertOthers()
        );

        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));

        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Neither sight nor a reachable path is required, so players are targeted through walls.
        this.targetSelector.addGoal(
            5,
            new NearestAttackableTargetGoal<>(this, Player.class, false, false)
        );
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // A squared distance of 49 means a melee reach of 7 blocks.
        return this.distanceToSqr(target) <= 49.0D;
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle", "idle2", "walk", "run");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays only animations that are
        // explicitly triggered, with a 4-tick transition.
        AnimationController<SpiritEntity> procedureController = new AnimationController<>(
            this,
            "procedure",
            4,
            animationState -> PlayState.STOP
        );

        // Each procedure name is registered as a trigger that plays the animation of the same name
        // once.
        for (String animation : this.procedureAnimations()) {
            procedureController.triggerableAnim(
                animation,
                RawAnimation.begin().thenPlay(animation)
            );
        }

        controllers.add(new AnimationController<>(
            this,
            "movement",
            4,
            animationState -> {
                // While a triggered animation runs, the movement loop yields to it.
                if (procedureController.isPlayingTriggeredAnimation()) {
                    return PlayState.STOP;
                }

                // Limb swing of magnitude 0.15 or more counts as walking even if isMoving reports
                // false.
                boolean walking = animationState.isMoving()
                    || animationState.getLimbSwingAmount() <= -0.15F
                    || animationState.getLimbSwingAmount() >= 0.15F;

                // For example, a calm spirit with limb swing 0.2 walks, an aggressive one that is
                // moving runs, and an aggressive one with limb swing but no isMoving shows idle.
                String animation = !this.isAggressive() && walking
                    ? "walk"
                    : this.isAggressive() && animationState.isMoving()
                    ? "run"
                    : "idle";

                return animationState.setAndContinue(RawAnimation.begin().thenLoop(animation));
            }
        ));
        controllers.add(procedureController);
    }

    public void beginAttack(Player target) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The dash is refused while dead, when the target is in another level, while the cooldown
        // is still running, or when the combat state blocks it.
        if (!this.isAlive()
            || target.level() != this.level()
            || this.cooldown > 0
            || RemainingCombatState.blocksCryoAttack(this)) {
            return;
        }

        // 40 ticks is two seconds at 20 ticks per second; the flag is raised together with the
        // cooldown so the client visual starts at the same time.
        this.cooldown = 40;
        this.entityData.set(COOLDOWN_VISIBLE, true);

        // Facing uses the nearest living non-spectator player in the level, which may not be the
        // target passed in; the target only positions the sound.
        ServerPlayer nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        for (ServerPlayer player : serverLevel.players()) {
            double distance = this.distanceToSqr(player);
            // The strict comparison keeps the first player found when two are at the same
            // distance.
            if (!player.isAlive() || player.isSpectator() || distance >= nearestDistance) {
                continue;
            }

            nearestPlayer = player;
            nearestDistance = distance;
        }

        if (nearestPlayer != null) {
            // Matching the body rotation and the previous-tick rotations to the new yaw avoids a
            // visible interpolated turn.
            this.lookAt(EntityAnchorArgument.Anchor.FEET, nearestPlayer.position());
            this.setYBodyRot(this.getYRot());
            this.yBodyRotO = this.getYRot();
            this.yHeadRotO = this.getYRot();
        }

        // If no player was found, the spirit launches along whatever direction it already faces,
        // at 4 blocks per tick.
        this.setDeltaMovement(this.getLookAngle().scale(4.0D));
        // Marks the velocity change so the server sends it to clients.
        this.hurtMarked = true;

        // A null player argument means every nearby listener hears the sound, including the
        // target.
        serverLevel.playSound(
            null,
            target.blockPosition(),
            BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "propulsionbootsactivate"
            )),
            SoundSource.HOSTILE,
            1.0F,
            1.0F
        );

        // The aura lasts 20 ticks at amplifier 3, covering the start of the dash.
        this.addEffect(new MobEffectInstance(
            AuraContent.DAMAGING_AURA,
            20,
            3
        ));
    }

    @Override
    public void baseTick() {
        super.baseTick();

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The cooldown is decremented only while positive and the flag is cleared exactly once, on
        // the tick it reaches 0.
        if (this.cooldown > 0 && --this.cooldown == 0) {
            this.entityData.set(COOLDOWN_VISIBLE, false);
        }

        // One smoke particle is spawned half a block above the feet every server tick.
        serverLevel.sendParticles(
            ParticleTypes.SMOKE,
            this.getX(),
            this.getY() + 0.5D,
            this.getZ(),
            1,
            0.01D,
            0.01D,
            0.01D,
            0.0D
        );
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(COOLDOWN_VISIBLE, false);
    }

    @Override
    protected void tickEffects() {
        // The synced flag tells the shared helper whether to show the cooldown visual on this
        // spirit.
        if (!CryoCooldownVisual.tickClientEffects(this, this.entityData.get(COOLDOWN_VISIBLE),
                (effect, refresh) -> this.onEffectUpdated(effect, refresh, null))) {
            super.tickEffects();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The spirit takes no damage from falling, drowning, wither or wither skulls.
        if (source.is(DamageTypes.FALL)
            || source.is(DamageTypes.DROWN)
            || source.is(DamageTypes.WITHER)
            || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }

        return super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BLAZE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BLAZE_DEATH;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SpiritCooldown", this.cooldown);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        // A missing key reads as 0, and clamping to 0..40 prevents negative or overly long
        // cooldowns from saved data.
        this.cooldown = Math.clamp(tag.getInt("SpiritCooldown"), 0, 40);
        // The flag is derived again from the loaded cooldown so clients see the correct state
        // after loading.
        this.entityData.set(COOLDOWN_VISIBLE, this.cooldown > 0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.3D)
            .add(Attributes.MAX_HEALTH, 4.0D)
            .add(Attributes.ARMOR, 4.0D)
            .add(Attributes.ATTACK_DAMAGE, 2.0D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.ATTACK_KNOCKBACK, 0.8D)
            .add(Attributes.STEP_HEIGHT, 1.0D);
    }
}
