/*
 * Implements a 40-health hostile mob that chases players but attacks by submitting
 * EffigyStrikeEntity tasks instead of landing plain hits. A successful beginAttack starts a
 * 40-tick cooldown and a 25-tick movement lock, triggers "attack1" and plays a grindstone sound at
 * the victim. baseTick counts both timers down on the server and keeps the speed modifier matched
 * to the lock. The UUIDs of live strike tasks are kept through trackStrike and forgetStrike,
 * released when the effigy is removed, and written to and read from the save tag together with the
 * timers.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class EffigyEntity extends AnimatedMonsterEntity {
    private static final ResourceLocation MOVEMENT_LOCK =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "effigy_movement_lock");

    /**
     * Holds the server ticks left before another strike may be submitted, from 0, meaning ready,
     * up to 40.
     */
    private int cooldown;
    /**
     * Holds the server ticks left during which movement speed is forced to zero, from 0 up to 25.
     */
    private int movementLock;
    private boolean submitting;
    /**
     * Keeps the UUIDs of strike tasks in insertion order; adding the same UUID again changes
     * nothing.
     */
    private final Set<UUID> activeStrikes = new LinkedHashSet<>();

    public EffigyEntity(EntityType<? extends EffigyEntity> type, Level level) {
        super(type, level, "effigy", 5);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Uses the squared-distance check below instead of the default reach, and still
                // requires the goal's attack timer.
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        // Retaliates against attackers and alerts nearby mobs of the same kind.
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // The threshold of 9.0 is a 3-block radius. For example, a target 2.5 blocks away gives
        // 6.25 and is in range, while one 3.5 blocks away gives 12.25 and is out.
        return distanceToSqr(target) <= 9.0;
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("0", "idle", "walk", "attack1", "attack2");
    }

    public void beginAttack(LivingEntity victim) {
        // The submitting flag guards against re-entrant submissions while a strike is being queued.
        if (!(level() instanceof ServerLevel server) || !isAlive() || cooldown > 0 || submitting
                || victim.level() != server || victim == this) {
            return;
        }
        submitting = true;
        try {
            // On rejection, no cooldown or lock is applied, so the next attack attempt may try
            // again at once.
            if (!EffigyStrikeEntity.submit(server, this, victim)) {
                ThermalShockReforged.LOGGER.debug("Effigy strike submission rejected: caster={}, target={}",
                        getUUID(), victim.getUUID());
                return;
            }
            // With these values the lock ends after 25 ticks, and the effigy can strike again 15
            // ticks after that.
            cooldown = 40;
            movementLock = 25;
            // Applies the speed lock right away instead of waiting for the next baseTick.
            synchronizeMovement();
            triggerProcedure("attack1");
            server.playSound(null, victim.blockPosition(), SoundEvents.GRINDSTONE_USE, SoundSource.HOSTILE, 1.0F, 1.0F);
        } finally {
            // Cleared in finally so that an exception from submit cannot leave the effigy unable
            // to attack forever.
            submitting = false;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Both timers advance only on the server.
        if (level().isClientSide()) {
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (movementLock > 0) {
            movementLock--;
        }
        // Runs every tick so the modifier appears while the lock is positive and is removed on the
        // first tick it reaches 0.
        synchronizeMovement();
    }

    // While locked, a -100% total multiplier keeps the effigy in place.
    private void synchronizeMovement() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            // The check prevents adding a second copy of the same modifier on each locked tick.
            if (!speed.hasModifier(MOVEMENT_LOCK)) {
                speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    /**
     * Package-private, so only code in the effigy package maintains the task set.
     */
    void trackStrike(UUID task) {
        activeStrikes.add(task);
    }

    void forgetStrike(UUID task) {
        activeStrikes.remove(task);
    }

    @Override
    public boolean removeAllEffects() {
        boolean removed = super.removeAllEffects();
        // Clearing effects also cancels the cooldown and the lock and frees movement. It reports
        // true even if no effect was removed; for example, a cooldown of 12 drops to 0 and the
        // effigy can strike on its next attempt.
        if (!level().isClientSide() && (cooldown > 0 || movementLock > 0)) {
            cooldown = 0;
            movementLock = 0;
            synchronizeMovement();
            return true;
        }
        return removed;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Runs before super.remove, so each task is released while the caster is still in the
        // world. UUIDs of tasks not currently loaded are skipped.
        if (level() instanceof ServerLevel server) {
            for (UUID id : activeStrikes) {
                if (server.getEntity(id) instanceof EffigyStrikeEntity task) {
                    task.release(this, reason);
                }
            }
        }
        super.remove(reason);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.COPPER_STEP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.CHAIN_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.CHAIN_BREAK;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("EffigyCooldown", cooldown);
        tag.putInt("EffigyMovementLock", movementLock);
        CompoundTag strikes = new CompoundTag();
        for (UUID id : activeStrikes) {
            // Each UUID is stored under its own string form, and loading keeps only keys that hold
            // a valid UUID.
            strikes.putUUID(id.toString(), id);
        }
        tag.put("EffigyActiveStrikes", strikes);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Clamps saved values into their valid ranges; a stored 90 becomes 40, and a negative
        // value becomes 0.
        cooldown = Math.clamp(tag.getInt("EffigyCooldown"), 0, 40);
        movementLock = Math.clamp(tag.getInt("EffigyMovementLock"), 0, 25);
        // Cleared first so that reloading replaces the set instead of merging into it.
        activeStrikes.clear();
        CompoundTag strikes = tag.getCompound("EffigyActiveStrikes");
        for (String key : strikes.getAllKeys()) {
            if (strikes.hasUUID(key)) {
                activeStrikes.add(strikes.getUUID(key));
            }
        }
        // The lock modifier is transient and is not saved, so it is rebuilt from the loaded
        // counter.
        synchronizeMovement();
    }
}
