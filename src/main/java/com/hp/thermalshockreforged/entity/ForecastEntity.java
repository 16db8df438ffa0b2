/*
 * Defines a floating hostile mob that replaces its melee hit with a zap warning entity spawned at
 * the target, gated by a cooldown taken from the combat config. Health and damage also come from
 * that config and are applied on construction, on joining a level and on load. Each server tick
 * counts cooldowns down and raises drift flags. The entity's UUID is then handed to
 * ServerEndTickTasks, and the flagged work runs in endTick as a random velocity pulse followed by
 * 40 ticks of capped movement speed. Experience is held back until a 20-tick death delay ends, and
 * all of this state is saved in NBT.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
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
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ForecastEntity extends Monster implements GeoEntity, ServerEndTickTask {

    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ForecastEntity.class, EntityDataSerializers.STRING);
    /**
     * Id of the transient speed modifier that updateDriftSpeed adds, swaps and removes during a
     * drift cooldown.
     */
    private static final ResourceLocation DRIFT_SPEED =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "forecast_drift_speed");
    /**
     * Built once when the class loads; a parse failure becomes an ExceptionInInitializerError in
     * nearestSelector.
     */
    private static final EntitySelector NEAREST_PLAYER = nearestSelector();
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before another drift pulse may be requested; it is set to 40 in endTick and
     * clamped to 0..40 on load.
     */
    private int driftCooldown;
    /**
     * The move flag asks endTick for a velocity pulse, and the slow flag asks it to start the
     * cooldown. Both flags are saved, so pending work resumes after a reload.
     */
    private boolean driftMovePending;
    private boolean driftSlowPending;
    private int attackCooldown;
    private boolean spawnInitialized;
    /**
     * Set when death hands over experience; it stays set until tickDeath actually drops the
     * experience, so the drop happens only once.
     */
    private boolean experiencePending;
    @Nullable private UUID experienceAttacker;

    public ForecastEntity(EntityType<? extends ForecastEntity> type, Level level) {
        super(type, level);
        this.xpReward = 8;
        this.setNoGravity(true);
        this.applyConfiguredAttributes(true);
    }

    /**
     * Does nothing on the client or before the config is loaded. With fullHealth false, the
     * current health is kept but capped to the new maximum: 30 health against a configured maximum
     * of 20 becomes 20.
     */
    private void applyConfiguredAttributes(boolean fullHealth) {
        if (!(this.level() instanceof ServerLevel) || !CombatConfig.SPEC.isLoaded()) return;
        float health = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.FORECAST_HEALTH.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.FORECAST_DAMAGE.get());
        this.setHealth(fullHealth ? this.getMaxHealth() : Math.min(health, this.getMaxHealth()));
        ThermalShockReforged.LOGGER.debug(
                "Configured Forecast entity={} initial={} health={} maxHealth={} attackDamage={}",
                this.getUUID(), fullHealth, this.getHealth(), this.getMaxHealth(),
                this.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /**
     * A Forecast loaded from disk or spawned before the config was ready picks up the configured
     * values here without being healed.
     */
    public static void join(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ForecastEntity entity) entity.applyConfiguredAttributes(false);
    }

    /**
     * The attempt is cancelled and sent to doHurtTarget, so a Forecast never deals direct melee
     * damage and every hit becomes a zap.
     */
    public static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof ForecastEntity entity) {
            event.setCanceled(true);
            entity.doHurtTarget(event.getEntity());
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 36.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, 10.0D).add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "forecast");
    }

    public String texture() {return this.entityData.get(TEXTURE);}
    public void setTexture(String texture) {this.entityData.set(TEXTURE, texture);}

    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 1 places this goal ahead of the look-around goal.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // The attack is allowed once the goal's own timer is ready and the target is
                // within 10 blocks, since 100 is the squared distance.
                return this.isTimeToAttack() && ForecastEntity.this.distanceToSqr(target) <= 100.0D;
            }
        });
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // It fails without side effects on the client, while dead, against itself or a dead
        // target, across levels, or during cooldown. Returning false here leaves the cooldown
        // untouched.
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive() || target == this
                || this.attackCooldown > 0 || !target.isAlive() || target.level() != this.level()) return false;
        // The cooldown starts before the spawn attempt and the method still returns true when the
        // spawn is rejected, so a failed zap still uses up the attack.
        this.attackCooldown = CombatConfig.FORECAST_COOLDOWN.get();
        this.setAnimation("attack2");
        server.playSound(null, target.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.HOSTILE, 1.0F, 3.0F);
        // The warning is placed at the target's block position at the moment of the attack, so a
        // target that moves away afterwards is no longer at that spot.
        ZapWarningEntity warning = ModEntities.ZAP.get().spawn(
                server, target.blockPosition(), MobSpawnType.MOB_SUMMONED);
        if (warning != null) {
            warning.arm(this, CombatConfig.FORECAST_ZAP_MULTIPLIER.get());
            // A random yaw in 0..360 degrees varies the orientation of each warning.
            warning.setYRot(this.random.nextFloat() * 360.0F);
        } else {
            ThermalShockReforged.LOGGER.debug("Forecast zap spawn rejected: caster={}, target={}",
                    this.getUUID(), target.getUUID());
        }
        return true;
    }

    /**
     * Cooldowns run here, in baseTick, on the server only. A new pulse is requested only while
     * alive, with the drift cooldown at zero and without Slowness.
     */
    @Override
    public void baseTick() {
        super.baseTick();
        if (this.level().isClientSide) return;
        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.driftCooldown > 0) this.driftCooldown--;
        if (this.isAlive() && this.driftCooldown == 0 && !this.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)) this.driftMovePending = true;
        // Runs every tick so the speed modifier follows Slowness being gained or lost during a
        // cooldown.
        this.updateDriftSpeed();
        // The UUID is handed to ServerEndTickTasks only while some drift work is pending, and
        // endTick is where that work happens.
        if ((this.driftMovePending || this.driftSlowPending) && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive()) return;
        // The box is 10 blocks wide and centred on the mob, so the nearest-player lookup runs only
        // when a player is within 5 blocks on each axis.
        if (!server.getEntitiesOfClass(Player.class, AABB.ofSize(this.position(), 10.0D, 10.0D, 10.0D),
                player -> true).isEmpty()) {
            try {
                // "@p" resolves to the nearest player from this entity's own command source;
                // permission level 2 is what the selector requires.
                List<ServerPlayer> players = NEAREST_PLAYER.findPlayers(this.createCommandSourceStack().withPermission(2));
                if (!players.isEmpty()) {
                    this.lookAt(EntityAnchorArgument.Anchor.FEET, players.getFirst().position());
                    // The body yaw is copied from the head yaw, so the whole model turns toward
                    // the player and not just the head.
                    this.setYBodyRot(this.getYRot());
                }
            } catch (CommandSyntaxException exception) {
                ThermalShockReforged.LOGGER.debug("Forecast nearest-player query failed: uuid={}",
                        this.getUUID(), exception);
            }
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Flags restored from NBT would otherwise sit unused, so joining a level schedules the
        // pending work again.
        if ((this.driftMovePending || this.driftSlowPending) && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    /**
     * A removed or dead entity drops both flags, so no pulse lands on a corpse.
     */
    @Override
    public void endTick(ServerLevel server) {
        if (this.isRemoved() || !this.isAlive()) {
            this.driftMovePending = false;
            this.driftSlowPending = false;
            return;
        }
        // The slow step runs before the move step, so a pulse made in this call starts its 40-tick
        // cooldown on a later endTick call.
        if (this.driftSlowPending) {
            this.driftCooldown = 40;
            this.driftSlowPending = false;
            this.updateDriftSpeed();
        }
        if (this.driftMovePending) {
            this.driftMovePending = false;
            // Each horizontal component is uniform in [-1, 1) and the vertical in [-0.2, 0.2),
            // which gives a mostly sideways shove.
            this.setDeltaMovement(new Vec3(this.random.nextDouble() * 2.0D - 1.0D, this.random.nextDouble() * 0.4D - 0.2D,
                        this.random.nextDouble() * 2.0D - 1.0D));
            this.hasImpulse = true;
            this.driftSlowPending = true;
            ThermalShockReforged.LOGGER.debug("Forecast drift pulse: entity={}, slowPending={}", this.getUUID(), this.driftSlowPending);
            // Scheduling again here lets the slow step requested just above run later.
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    private static EntitySelector nearestSelector() {
        try {
            return new EntitySelectorParser(new StringReader("@p"), true).parse();
        } catch (CommandSyntaxException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private void updateDriftSpeed() {
        AttributeInstance attribute = this.getAttribute(Attributes.MOVEMENT_SPEED);
        MobEffectInstance slowness = this.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        double actualFactor = slowness == null ? 1.0D : 1.0D - (double) 0.15F * (slowness.getAmplifier() + 1);
        double desired = this.driftCooldown > 0 && actualFactor > 0.55F
                ? 0.55F / actualFactor - 1.0D : 0.0D;
        AttributeModifier current = attribute.getModifier(DRIFT_SPEED);
        // An unchanged amount returns early, so the modifier is not removed and re-added on every
        // tick.
        if (current != null && current.amount() == desired) return;
        if (current != null) attribute.removeModifier(DRIFT_SPEED);
        if (desired != 0.0D) attribute.addTransientModifier(new AttributeModifier(
                DRIFT_SPEED, desired, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall and lightning damage are rejected, which fits a gravity-free mob whose attack is a
        // zap.
        return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.LIGHTNING_BOLT) && super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {return SoundEvents.GENERIC_HURT;}
    @Override
    protected SoundEvent getDeathSound() {return SoundEvents.GENERIC_DEATH;}

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The flag is saved, so the one-block lift and no-gravity setup happen only once, even if
        // finalizeSpawn is called again or the entity is reloaded.
        if (!this.spawnInitialized) {
            this.spawnInitialized = true;
            this.setNoGravity(true);
            this.setPos(this.getX(), this.getY() + 1.0D, this.getZ());
        }
        return result;
    }

    /**
     * Experience is only recorded here. The attacker is stored by UUID so the drop can happen
     * later and be saved across a reload.
     */
    @Override
    protected void dropExperience(@Nullable Entity attacker) {
        this.experiencePending = true;
        this.experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Death lasts 20 ticks before removal. The stored attacker is looked up again by UUID, so
        // an attacker who has left the level gives null and experience still drops.
        if (++this.deathTime >= 20 && !this.isRemoved()) {
            this.remove(RemovalReason.KILLED);
            if (this.experiencePending && this.level() instanceof ServerLevel server) {
                this.experiencePending = false;
                super.dropExperience(this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        tag.putInt("ZapCooldown", this.attackCooldown);
        tag.putInt("DriftCooldown", this.driftCooldown);
        tag.putBoolean("DriftMovePending", this.driftMovePending);
        tag.putBoolean("DriftSlowPending", this.driftSlowPending);
        tag.putBoolean("ForecastSpawnInitialized", this.spawnInitialized);
        tag.putBoolean("ForecastExperiencePending", this.experiencePending);
        if (this.experienceAttacker != null) tag.putUUID("ForecastExperienceAttacker", this.experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) this.setTexture(tag.getString("Texture"));
        // The clamps keep a corrupt or edited tag within range: the attack cooldown to at most
        // 72000 ticks and the drift cooldown to its 40-tick maximum.
        this.attackCooldown = Math.clamp(tag.getInt("ZapCooldown"), 0, 72000);
        this.driftCooldown = Math.clamp(tag.getInt("DriftCooldown"), 0, 40);
        this.driftMovePending = tag.getBoolean("DriftMovePending");
        this.driftSlowPending = tag.getBoolean("DriftSlowPending");
        this.spawnInitialized = tag.getBoolean("ForecastSpawnInitialized");
        this.experiencePending = tag.getBoolean("ForecastExperiencePending");
        this.experienceAttacker = tag.hasUUID("ForecastExperienceAttacker")
                ? tag.getUUID("ForecastExperienceAttacker") : null;
        // Config values are applied again without healing, and on the server the speed modifier is
        // rebuilt because transient modifiers are not restored from NBT.
        this.applyConfiguredAttributes(false);
        if (!this.level().isClientSide) this.updateDriftSpeed();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller plays only the clips triggered through setAnimation and otherwise stops.
        AnimationController<ForecastEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
                .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"));
        // The looping idle pauses while a triggered clip plays, so the two controllers never
        // animate at once.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {return this.animations;}
}
