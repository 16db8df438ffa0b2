/*
 * Runs a boss mob whose melee contact never deals vanilla damage and instead starts a skill. If
 * the target is within 3 blocks, the skill is a backward leap. Otherwise it is a triple hit or a
 * slam, handed to a separate task entity. Server ticks count down three timers that these paths
 * share: cooldown gates new skills, movementLock forces movement speed to zero through a transient
 * attribute modifier, and gravityFailsafe turns gravity back on after a slam if nothing did so
 * first. Configured attributes are applied once per spawn or load, the timers and active task id
 * are saved and clamped on load, and a pink boss bar tracks health for players who can see the
 * boss.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class HuntressBossEntity extends AnimatedMonsterEntity {
    private static final ResourceLocation MOVEMENT_LOCK = HuntressContent.id("huntress_movement_lock");
    /**
     * The bar is added for each player who starts tracking this entity and removed when they stop;
     * its progress is refreshed from health in the server AI step.
     */
    private final ServerBossEvent bossInfo = new ServerBossEvent(this.getDisplayName(),
            BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Ticks until another skill may begin; while above zero, beginAttack returns at once.
     */
    private int cooldown;
    /**
     * Ticks during which movement speed is forced to zero; set to 20 for the triple hit and 40 for
     * the slam.
     */
    private int movementLock;
    /**
     * Ticks left before gravity is turned back on after a slam, in case releaseGravity is not
     * called first.
     */
    private int gravityFailsafe;
    /**
     * Set once configured attributes are written; cleared on load so saved bosses pick up the
     * current config.
     */
    private boolean attributesApplied;
    /**
     * True for bosses read from save data, so applyConfiguration keeps their saved health instead
     * of refilling it.
     */
    private boolean loaded;

    /**
     * Set only around the submit call, so any beginAttack reached during it returns without
     * starting a second skill.
     */
    private boolean submitting;

    /**
     * Id of the task entity running the current skill; it is saved with the boss and used on
     * removal to find that task.
     */
    private UUID activeTask;

    public HuntressBossEntity(EntityType<? extends HuntressBossEntity> type, Level level) {
        super(type, level, "huntress", 700);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 300.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.35D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override

    protected void registerGoals() {
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.75D, false) {
            @Override

            protected boolean canPerformAttack(LivingEntity target) {
                // Uses the 9-block range below in place of the goal's own reach test to decide
                // when an attack, and so a skill, fires.
                return this.isTimeToAttack() && HuntressBossEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 81 is 9 squared, so targets up to 9 blocks away count as in range without taking a
        // square root.
        return this.distanceToSqr(target) <= 81.0D;
    }

    @Override

    public boolean doHurtTarget(Entity target) {
        // Plain melee hits are replaced by skill attacks.
        if (target instanceof LivingEntity living)
            beginAttack(living);
        // super is never called, so no vanilla damage is dealt, and false reports that nothing was
        // hit.
        return false;
    }

    public void beginAttack(LivingEntity victim) {
        // Does nothing off the server, while dead, cooling down or mid-submit, when aimed at
        // itself or a dead target, or when the target is in another level.
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive() || this.cooldown > 0 || this.submitting
                || victim == this || !victim.isAlive() || victim.level() != this.level())
            return;
        // Applies configured attributes here if the tick loop has not yet done so.
        this.applyConfiguration();

        // Close targets trigger the rollback, and no task is created: with a look vector of (0, 0,
        // 1) the velocity becomes (0, 1, -2), back and up.
        if (this.distanceTo(victim) <= 3.0F) {
            this.cooldown = HuntressConfig.ROLLBACK_COOLDOWN.get();
            this.triggerProcedure("rollback");
            Vec3 look = this.getLookAngle();
            this.setDeltaMovement(-2.0D * look.x, 1.0D, -2.0D * look.z);
            // Marks the changed velocity so it is sent to clients.
            this.hasImpulse = true;
            return;
        }

        // With tripleHitChance 0.5, a roll of 0.3 gives 1 (triple hit) and a roll of 0.7 gives 2
        // (slam); a chance of 0 gives only slams and a chance of 1 only triple hits.
        int skill = this.random.nextDouble() < HuntressConfig.TRIPLE_CHANCE.get() ? 1 : 2;
        this.submitting = true;
        HuntressTaskEntity task;
        try {
            task = HuntressTaskEntity.submit(server, this, victim, skill);
        } finally {
            this.submitting = false;
        }
        // A failed submit sets no cooldown or lock, so the next attack attempt can try again at
        // once.
        if (task == null) {
            ThermalShockReforged.LOGGER.debug("Huntress attack insertion failed: caster={}, target={}, skill={}",
                    this.getUUID(), victim.getUUID(), skill);
            return;
        }
        this.activeTask = task.getUUID();
        this.cooldown = skill == 1 ? HuntressConfig.TRIPLE_COOLDOWN.get() : HuntressConfig.SLAM_COOLDOWN.get();
        // The configured cooldown minimums of 21 and 45 ticks exceed these locks of 20 and 40, so
        // a new skill cannot start while movement is still locked.
        this.movementLock = skill == 1 ? 20 : 40;
        if (skill == 2) {
            // The slam keeps the boss airborne; gravity returns through releaseGravity or, after
            // 35 ticks, in tick.
            this.setNoGravity(true);
            this.gravityFailsafe = 35;
        }
        // Applies the zero-speed modifier now rather than on the next tick.
        this.synchronizeMovementLock();
        this.getNavigation().stop();
        this.triggerProcedure(skill == 1 ? "triplehit" : "dissa");
        ThermalShockReforged.LOGGER.debug("Huntress attack committed: caster={}, target={}, skill={}",
                this.getUUID(), victim.getUUID(), skill);
    }

    /**
     * Ends the slam's hover before the failsafe runs out; zeroing the counter stops tick from
     * counting down a hover that is already over.
     */
    void releaseGravity() {
        this.gravityFailsafe = 0;
        this.setNoGravity(false);
    }

    /**
     * An ADD_MULTIPLIED_TOTAL modifier of -1 multiplies the final speed by (1 - 1) = 0, so 0.35
     * becomes 0 whatever else applies; the hasModifier check stops it being added again on every
     * tick.
     */
    private void synchronizeMovementLock() {
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (this.movementLock > 0) {
            if (!speed.hasModifier(MOVEMENT_LOCK))
                speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    private void applyConfiguration() {
        // Runs at most once per spawn or load, only on the server, and waits until the spec is
        // loaded; tick keeps calling it until then.
        if (this.attributesApplied || !HuntressConfig.SPEC.isLoaded() || this.level().isClientSide)
            return;
        float previous = this.getHealth();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(HuntressConfig.HEALTH.get());
        this.getAttribute(Attributes.ARMOR).setBaseValue(HuntressConfig.ARMOR.get());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(HuntressConfig.DAMAGE.get());
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(HuntressConfig.SPEED.get());
        this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(HuntressConfig.RESISTANCE.get());
        // Fresh spawns start at full configured health, while loaded bosses keep saved health
        // capped at the new maximum: with maxHealth 200, a saved 250 becomes 200 and a saved 150
        // stays 150.
        this.setHealth(this.loaded ? Math.min(previous, this.getMaxHealth()) : this.getMaxHealth());
        this.attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        this.applyConfiguration();
        // Transient modifiers are not saved, so a movement lock restored from save data needs the
        // modifier re-added once the boss is in the level.
        if (!this.level().isClientSide)
            synchronizeMovementLock();
    }

    @Override

    public void tick() {
        // Timers count down and the modifier is synced before super.tick, so this tick's movement
        // already sees an expired lock removed.
        if (!this.level().isClientSide) {
            this.applyConfiguration();
            if (this.cooldown > 0)
                this.cooldown--;
            if (this.movementLock > 0)
                this.movementLock--;
            // Turns gravity on only on the tick the failsafe drops from 1 to 0; a counter already
            // at zero is left alone.
            if (this.gravityFailsafe > 0 && --this.gravityFailsafe == 0)
                this.setNoGravity(false);
            synchronizeMovementLock();
        }
        super.tick();
    }

    @Override

    public boolean canChangeDimensions(Level from, Level to) {
        // The boss never moves to another level, which beginAttack's same-level check also relies
        // on.
        return false;
    }

    @Override

    public void remove(RemovalReason reason) {
        // Hand this caster over to the attack task still in progress.
        if (this.activeTask != null && this.level() instanceof ServerLevel server
                && server.getEntity(this.activeTask) instanceof HuntressTaskEntity task)
            task.captureCaster(this);
        super.remove(reason);
    }

    @Override

    public boolean hurt(DamageSource source, float amount) {
        // Fall, cactus and drowning damage are ignored and reported as not hurting; other sources
        // go through normal handling.
        return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN)
                && super.hurt(source, amount);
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
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        this.bossInfo.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossInfo.removePlayer(player);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // For example, 150 health out of 300 gives a progress of 0.5.
        this.bossInfo.setProgress(this.getHealth() / this.getMaxHealth());
    }

    @Override

    protected List<String> procedureAnimations() {
        // The first three names match the strings passed to triggerProcedure in beginAttack.
        return List.of("rollback", "triplehit", "dissa", "reappear2");
    }

    @Override

    protected String movementAnimation(boolean moving) {
        // Being off the ground takes priority: it plays reappear whether moving or not.
        return !this.onGround() ? "reappear" : moving ? "sprint" : "idle2";
    }

    @Override

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Timers and the task id are saved so a skill in progress survives a reload; the id is
        // left out when no task is active.
        tag.putInt("HuntressCooldown", this.cooldown);
        tag.putInt("HuntressMovementLock", this.movementLock);
        tag.putInt("HuntressGravityFailsafe", this.gravityFailsafe);
        if (this.activeTask != null)
            tag.putUUID("HuntressActiveTask", this.activeTask);
    }

    @Override

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.loaded = true;
        // Clearing the flag makes the next tick apply the config again, while loaded keeps the
        // saved health rather than refilling it.
        this.attributesApplied = false;
        // Missing keys read as 0; clamping keeps edited data within the cooldown maximum of 72000,
        // the longer lock of 40 and the failsafe of 35.
        this.cooldown = Math.clamp(tag.getInt("HuntressCooldown"), 0, 72_000);
        this.movementLock = Math.clamp(tag.getInt("HuntressMovementLock"), 0, 40);
        this.gravityFailsafe = Math.clamp(tag.getInt("HuntressGravityFailsafe"), 0, 35);
        this.activeTask = tag.hasUUID("HuntressActiveTask") ? tag.getUUID("HuntressActiveTask") : null;
    }
}
