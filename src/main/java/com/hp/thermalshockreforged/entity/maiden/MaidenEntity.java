/*
 * A hostile mob that never deals melee damage itself: each melee hit or attack attempt it makes
 * goes into beginAttack. That method submits a MaidenVolleyEntity at the victim, then starts a
 * cooldown and a movement lock. On the server, each tick counts both down and mirrors the lock
 * into a transient speed modifier. Configured attribute values replace the defaults once per load,
 * after the spec is loaded. Cooldown, lock, death-visual flag and the volley's UUID persist in
 * NBT. On removal, the running volley receives this caster through captureCaster.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class MaidenEntity extends AnimatedMonsterEntity {
    /**
     * Fixed modifier id, so the lock can be checked, added and removed by identity.
     */
    private static final ResourceLocation MOVEMENT_LOCK = MaidenContent.id("maiden_movement_lock");
    /**
     * Ticks left before a new attack may begin. This counter and movementLock only count down on
     * the server.
     */
    private int cooldown;
    private int movementLock;
    /**
     * Set only while MaidenVolleyEntity.submit runs, so canBeginAttack refuses any attack that
     * tries to start during that call.
     */
    private boolean submitting;
    private boolean deathVisual;
    private boolean configured;
    /**
     * True once state was read from NBT. applyConfiguration then keeps the saved health instead of
     * refilling it.
     */
    private boolean loaded;
    /**
     * UUID of the last committed volley, looked up again in remove.
     */
    private UUID activeTask;

    public MaidenEntity(EntityType<? extends MaidenEntity> type, Level level) {
        super(type, level, "maiden", 50);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // These defaults equal the config defaults, so a maiden behaves the same before the config
        // is loaded.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 50.0).add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.0).add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            // The attack check allows a range of 16 blocks (256 is 16 squared) instead of the
            // normal reach, so the goal calls doHurtTarget, and with it beginAttack, from a
            // distance.
            @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && isWithinMeleeAttackRange(target); }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
        targetSelector.addGoal(4, new HurtByTargetGoal(this));
        goalSelector.addGoal(5, new FloatGoal(this));
    }

    /**
     * Squared distance avoids a square root. 256 matches the 16-block FOLLOW_RANGE.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 256.0; }
    public boolean canBeginAttack() { return cooldown <= 0 && !submitting && isAlive(); }

    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof LivingEntity living) beginAttack(living);
        // Returning false reports no direct damage, because any harm comes from the volley.
        return false;
    }

    public void beginAttack(LivingEntity victim) {
        // This repeats canBeginAttack because the method can be reached from doHurtTarget as well
        // as from the event. It also rejects self-targets, dead victims and victims in another
        // level.
        if (!(level() instanceof ServerLevel server) || !canBeginAttack() || victim == this || !victim.isAlive() || victim.level() != level()) return;
        // Applies the config before rolling the chance, in case no tick has applied it yet.
        applyConfiguration();
        boolean single = random.nextDouble() < MaidenConfig.SINGLE_CHANCE.get();
        submitting = true;
        MaidenVolleyEntity task;
        // The finally block clears submitting even if submit throws, so the maiden cannot stay
        // locked out of attacking.
        try { task = MaidenVolleyEntity.submit(server, this, victim, single); } finally { submitting = false; }
        // A failed submit sets no cooldown or lock, so the next attempt can retry straight away.
        if (task == null) {
            ThermalShockReforged.LOGGER.debug("Maiden volley insertion failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }
        activeTask = task.getUUID();
        cooldown = MaidenConfig.COOLDOWN.get();
        // Single rings lock movement for 44 ticks and triple rings for 56. The cooldown of at
        // least 57 outlasts either.
        movementLock = single ? 44 : 56;
        synchronizeMovementLock();
        // Stopping navigation drops the current path at once, because the speed modifier only
        // takes effect through the attribute.
        getNavigation().stop();
        triggerProcedure(single ? "attack1" : "attack2");
        ThermalShockReforged.LOGGER.debug("Maiden volley committed: caster={}, target={}, single={}", getUUID(), victim.getUUID(), single);
    }

    private void synchronizeMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            // A multiplier of -1.0 under ADD_MULTIPLIED_TOTAL scales the final speed by (1 - 1) =
            // 0. The hasModifier check keeps the same id from being added twice, since this runs
            // every tick.
            if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else speed.removeModifier(MOVEMENT_LOCK);
    }

    private void applyConfiguration() {
        // This returns early until the spec is loaded, and tick calls it every server tick, so the
        // config takes effect on the first tick after loading.
        if (configured || level().isClientSide || !MaidenConfig.SPEC.isLoaded()) return;
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(MaidenConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(MaidenConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(MaidenConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(MaidenConfig.SPEED.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(MaidenConfig.RESISTANCE.get());
        // A new maiden is filled to the configured maximum. A loaded one keeps its saved health,
        // capped by the new maximum: saved 40 with maxHealth 30 becomes 30.
        setHealth(loaded ? Math.min(health, getMaxHealth()) : getMaxHealth());
        configured = true;
    }

    @Override
    public void onAddedToLevel() { super.onAddedToLevel(); applyConfiguration(); if (!level().isClientSide) synchronizeMovementLock(); }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            // Both counters drop by one per server tick. When the lock reaches 0, the same tick's
            // synchronize call removes the modifier, so a lock of 44 frees movement 44 ticks
            // later.
            applyConfiguration();
            if (cooldown > 0) --cooldown;
            if (movementLock > 0) --movementLock;
            synchronizeMovementLock();
        }
        super.tick();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // While stunned, the maiden shows particles 3.5 above its feet, just over its 3.1 height,
        // and plays a sound every tick. Being stunned is also what lets the shield listener let
        // hits through.
        if (hasEffect(StatusContent.STUNNED)) {
            if (level() instanceof ServerLevel server) server.sendParticles(ParticleTypes.ENCHANTED_HIT, getX(), getY() + 3.5, getZ(), 1, 0.001, 0.001, 0.001, 0.0);
            if (level().isClientSide) level().playLocalSound(getX(), getY(), getZ(), SoundEvents.DISPENSER_FAIL, SoundSource.NEUTRAL, 0.2F, 5.0F, false);
            else level().playSound(null, blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.NEUTRAL, 0.2F, 5.0F);
        }
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // These damage types short-circuit to false before super.hurt is called, so they never
        // reach health.
        return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS)
                && !source.is(DamageTypes.DROWN) && !source.is(DamageTypes.EXPLOSION) && super.hurt(source, amount);
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }

    @Override public void die(DamageSource source) {
        super.die(source);
        // The deathVisual flag keeps the effect to a single spawn if die runs again. The flag is
        // saved, so a reload does not replay the effect either.
        if (dead && !deathVisual && level() instanceof ServerLevel server) {
            deathVisual = true;
            BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(), position(),
                    getEyeHeight());
        }
    }

    @Override public void remove(RemovalReason reason) {
        // If the tracked volley is still loaded, it is handed this caster before the maiden leaves
        // the level.
        if (activeTask != null && level() instanceof ServerLevel server && server.getEntity(activeTask) instanceof MaidenVolleyEntity task) task.captureCaster(this);
        super.remove(reason);
    }

    @Override protected int deathDuration() { return 60; }
    /**
     * These names must match the strings passed to triggerProcedure in beginAttack.
     */
    @Override protected List<String> procedureAnimations() { return List.of("attack1", "attack2"); }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MaidenCooldown", cooldown); tag.putInt("MaidenMovementLock", movementLock); tag.putBoolean("MaidenDeathVisual", deathVisual);
        if (activeTask != null) tag.putUUID("MaidenActiveTask", activeTask);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Resetting configured makes the next applyConfiguration rerun with loaded set, which
        // preserves the saved health.
        loaded = true; configured = false;
        // The clamps bound corrupt or edited values to the same limits the code uses: the cooldown
        // maximum and the 56-tick triple lock. Missing keys read as 0 or false.
        cooldown = Math.clamp(tag.getInt("MaidenCooldown"), 0, 20 * 3600);
        movementLock = Math.clamp(tag.getInt("MaidenMovementLock"), 0, 56);
        deathVisual = tag.getBoolean("MaidenDeathVisual");
        activeTask = tag.hasUUID("MaidenActiveTask") ? tag.getUUID("MaidenActiveTask") : null;
    }
}
