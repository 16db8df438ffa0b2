/*
 * Runs a hostile melee mob that deals no damage on contact. A melee contact calls beginAttack,
 * which spawns a MonolithTaskEntity to apply delayed damage, then starts a cooldown and a short
 * movement slow. A freshly spawned monolith also queues a one-time initialization task at its
 * spawn point, and retries every 20 ticks until the task entity is accepted. While no player is
 * near, baseTick replaces the monolith with a dormant entity and hands any running attack task its
 * last position. The submitting flag keeps task submissions from overlapping, and the counters and
 * pending flags are saved so they survive a reload.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class MonolithEntity extends MonolithBaseEntity {
    /**
     * Key of the transient movement-speed modifier; synchronizeSlow finds and replaces it by this
     * key, so at most one copy is applied.
     */
    private static final ResourceLocation ATTACK_SLOW = MonolithContent.id("monolith_attack_slow");
    /**
     * Ticks left before another attack may be submitted; set from MonolithConfig.ATTACK_COOLDOWN
     * and counted down on the server in tick.
     */
    private int cooldown;
    /**
     * Ticks left of the post-attack slow, 40 after each attack; while above zero, synchronizeSlow
     * keeps the speed modifier in place.
     */
    private int slowTicks;
    /**
     * True only while a task submission is running, so beginAttack and submitInitialization return
     * early if re-entered during it.
     */
    private boolean submitting;
    /**
     * Set by the first server-side finalizeSpawn, so the spawn-point initialization is queued once
     * per entity and this survives reloads.
     */
    private boolean initialized;
    private boolean initializationPending;
    /**
     * Ticks to wait before a failed initialization submission is tried again.
     */
    private int initializationRetry;
    /**
     * Saved so the death effect is submitted at most once, even across a reload.
     */
    private boolean deathVisual;
    /**
     * Position at spawn; the initialization task is created here.
     */
    private Vec3 initialOrigin = Vec3.ZERO;
    /**
     * UUID of the latest attack task, used to give it this monolith's final position when
     * converting to the dormant form.
     */
    private UUID activeAttack;

    public MonolithEntity(EntityType<? extends MonolithEntity> type, Level level) {
        super(type, level, "monolith25");
    }

    @Override
    protected void registerGoals() {
        // The goal's hit check is gated by the attack cooldown and the range below; a passing
        // check reaches doHurtTarget, which starts the delayed attack.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 16 is a squared distance, so only targets within 4 blocks are in reach.
        return distanceToSqr(target) <= 16.0D;
    }

    @Override
    public boolean doHurtTarget(Entity victim) {
        if (victim instanceof LivingEntity living) beginAttack(living);
        // Returns false because no damage is dealt here; the task entity applies it later.
        return false;
    }

    public void beginAttack(LivingEntity victim) {
        // Rejects the attack on the client, while dead, converting or converted, during another
        // submission, during cooldown, or when the victim is dead, is this entity, or is in
        // another level.
        if (!(level() instanceof ServerLevel server) || !isAlive() || converted || converting || submitting
                || cooldown > 0 || !victim.isAlive() || victim == this || victim.level() != level()) return;
        // Raised around the task spawn so any re-entry returns early; the finally block clears it
        // even if the spawn throws.
        submitting = true;
        MonolithTaskEntity task;
        try {
            task = MonolithTaskEntity.submitAttack(server, this, victim);
        } finally {
            submitting = false;
        }
        // A null task means creation or addFreshEntity failed; nothing is committed, so no
        // cooldown starts and the next contact can try again.
        if (task == null) {
            ThermalShockReforged.LOGGER.debug(
                    "Monolith attack insertion failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }
        activeAttack = task.getUUID();
        cooldown = MonolithConfig.ATTACK_COOLDOWN.get();
        slowTicks = 40;
        synchronizeSlow();
        triggerProcedure("attack");
        server.playSound(null, victim.blockPosition(), sound("monolithambient"),
                SoundSource.HOSTILE, 1.0F, 5.0F);
        ThermalShockReforged.LOGGER.debug(
                "Monolith attack committed: caster={}, target={}, cooldown={}", getUUID(), victim.getUUID(), cooldown);
    }

    private void synchronizeSlow() {
        if (level().isClientSide) return;
        var speed = getAttribute(Attributes.MOVEMENT_SPEED);
        var actualSlow = getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        // Picks a multiplier that stacks with any slowness effect: -0.3 with no effect, a smaller
        // cut with slowness amplifier 0, and none at higher amplifiers. With ADD_MULTIPLIED_TOTAL,
        // -0.3 keeps 70% of the final speed, so 0.25 becomes 0.175.
        double amount = actualSlow == null ? -0.3D : actualSlow.getAmplifier() == 0
                ? -0.17647058823529416D : 0.0D;
        var previous = speed.getModifier(ATTACK_SLOW);
        if (slowTicks > 0 && amount != 0.0D) {
            // Replaces the modifier only when its amount changes, since this runs twice per tick.
            if (previous == null || previous.amount() != amount) {
                speed.removeModifier(ATTACK_SLOW);
                speed.addTransientModifier(new AttributeModifier(
                        ATTACK_SLOW, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            // Once slowTicks reaches zero, or a strong slowness effect makes the amount zero, the
            // modifier is dropped.
            speed.removeModifier(ATTACK_SLOW);
        }
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world,
            DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, data);
        // Only the first server-side call queues initialization; the submission itself waits for
        // onAddedToLevel or tick.
        if (!initialized && world instanceof ServerLevel) {
            initialized = true;
            initializationPending = true;
            initialOrigin = position();
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Reapplies the transient modifier and tries the pending initialization once the entity is
        // in a level.
        synchronizeSlow();
        submitInitialization();
    }

    private void submitInitialization() {
        // Skips when nothing is pending, during another submission, or while the 20-tick retry
        // wait runs.
        if (!(level() instanceof ServerLevel server) || !initializationPending
                || submitting || initializationRetry > 0) return;
        submitting = true;
        boolean success;
        try {
            success = MonolithTaskEntity.submitInitialization(server, initialOrigin);
        } finally {
            submitting = false;
        }
        if (success) {
            initializationPending = false;
            server.playSound(null, BlockPos.containing(initialOrigin), sound("monolithhurt"),
                    SoundSource.NEUTRAL, 0.5F, 2.0F);
        } else {
            // initializationPending stays set, so tick submits again once this wait reaches zero.
            initializationRetry = 20;
            ThermalShockReforged.LOGGER.debug(
                    "Monolith initialization insertion failed: caster={}, position={}",
                    getUUID(), initialOrigin);
        }
    }

    @Override
    public void tick() {
        // Counters advance only on the server. synchronizeSlow runs before super.tick so the
        // modifier matches the new slowTicks, and again afterwards to follow any slowness effect
        // changed during the tick.
        if (!level().isClientSide) {
            if (cooldown > 0) cooldown--;
            if (slowTicks > 0) slowTicks--;
            if (initializationRetry > 0) initializationRetry--;
            synchronizeSlow();
        }
        super.tick();
        if (!level().isClientSide) {
            synchronizeSlow();
            submitInitialization();
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Conversion runs only on the server, for a living monolith that is not converting or
        // converted and whose conversionRetry wait has ended.
        if (!(level() instanceof ServerLevel server) || !isAlive() || converting || converted
                || conversionRetry > 0) {
            return;
        }
        // A 180-block cube centred on the monolith, 90 blocks each way; any non-removed player
        // touching it keeps the monolith awake.
        var playerBounds = AABB.ofSize(position(), 180.0D, 180.0D, 180.0D);
        if (server.players().stream().anyMatch(player ->
                !player.isRemoved() && player.getBoundingBox().intersects(playerBounds))) {
            return;
        }
        // converting blocks beginAttack and re-entry while the swap runs; the finally block clears
        // it on every exit path.
        converting = true;
        try {
            var replacement = MonolithContent.DORMANT.get().create(server);
            if (replacement == null) {
                conversionRetry = 20;
                return;
            }
            BlockPos pos = blockPosition();
            // Centres the replacement on the current block and copies the yaw to its body and
            // head, so it faces the same way.
            replacement.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, getYRot(), 0.0F);
            replacement.yBodyRot = getYRot();
            replacement.yHeadRot = getYRot();
            replacement.setDeltaMovement(Vec3.ZERO);
            // Runs the spawn event hooks; a listener may remove or cancel the replacement, which
            // is checked next.
            EventHooks.finalizeMobSpawn(replacement, server,
                    server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
            // If rejected, the replacement is discarded and this monolith stays, trying again
            // after 20 ticks.
            if (replacement.isRemoved()
                    || replacement.isSpawnCancelled()
                    || !server.addFreshEntity(replacement)) {
                replacement.discard();
                conversionRetry = 20;
                ThermalShockReforged.LOGGER.debug(
                        "Monolith sleep conversion rejected: source={}, position={}",
                        getUUID(), pos);
                return;
            }
            // Set before discard, so a later beginAttack or baseTick on this instance does
            // nothing.
            converted = true;
            // Freezes the running attack's caster position here, because the task can no longer
            // find this entity once it is discarded.
            if (activeAttack != null
                    && server.getEntity(activeAttack) instanceof MonolithTaskEntity task) {
                task.captureCaster(this);
            }
            replacement.playAmbientSound();
            ThermalShockReforged.LOGGER.debug(
                    "Monolith became dormant: source={}, replacement={}",
                    getUUID(), replacement.getUUID());
            discard();
        } finally {
            converting = false;
        }
    }

    static SoundEvent sound(String name) {
        // Looks up a sound registered under this mod's id; MonolithTaskEntity uses it too.
        return BuiltInRegistries.SOUND_EVENT.get(MonolithContent.id(name));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return sound("monolithambient");
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound("monolithhurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("monolithdeath");
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(sound("stalkerstep"), 0.15F, 1.0F);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // The effect is submitted only if the entity is dead or dying after super.die, and only
        // once.
        if (isDeadOrDying() && !deathVisual && level() instanceof ServerLevel server) {
            deathVisual = true;
            BossDeathEffectEntity.submit(server,
                    ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight());
        }
    }

    @Override
    protected int deathDuration() {
        return 60;
    }

    @Override
    protected int animationTransitionTicks() {
        return 1;
    }

    @Override
    protected List<String> procedureAnimations() {
        // Names the triggerable "attack" animation that beginAttack triggers and
        // registerControllers registers on the procedure controller.
        return List.of("attack");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        var procedure = new AnimationController<MonolithEntity>(
                this, "procedure", 1, state -> PlayState.STOP)
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        controllers.add(new AnimationController<>(this, "movement", 1, state -> {
            // The movement controller stops while a triggered attack animation plays, so the two
            // do not overlap.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Walk is chosen when moving or when limb swing is at least 0.15 either way. This
            // check comes before the death check, so a dying monolith that is still moving keeps
            // walking.
            if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MonolithCooldown", cooldown);
        tag.putInt("MonolithSlowTicks", slowTicks);
        tag.putBoolean("MonolithInitialized", initialized);
        tag.putBoolean("MonolithInitializationPending", initializationPending);
        tag.putInt("MonolithInitializationRetry", initializationRetry);
        tag.putBoolean("MonolithDeathVisual", deathVisual);
        tag.putDouble("MonolithInitialX", initialOrigin.x);
        tag.putDouble("MonolithInitialY", initialOrigin.y);
        tag.putDouble("MonolithInitialZ", initialOrigin.z);
        // Written only when an attack exists; reading treats a missing key as null.
        if (activeAttack != null) tag.putUUID("MonolithActiveAttack", activeAttack);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Clamps loaded values: cooldown to 0..72000, slow to its 40-tick maximum, and the retry
        // wait to 20.
        cooldown = Math.clamp(tag.getInt("MonolithCooldown"), 0, 72_000);
        slowTicks = Math.clamp(tag.getInt("MonolithSlowTicks"), 0, 40);
        // A save without this key counts as initialized, so no initialization is queued for it.
        initialized = !tag.contains("MonolithInitialized") || tag.getBoolean("MonolithInitialized");
        initializationPending = tag.getBoolean("MonolithInitializationPending");
        initializationRetry = Math.clamp(tag.getInt("MonolithInitializationRetry"), 0, 20);
        deathVisual = tag.getBoolean("MonolithDeathVisual");
        initialOrigin = new Vec3(
                tag.getDouble("MonolithInitialX"),
                tag.getDouble("MonolithInitialY"),
                tag.getDouble("MonolithInitialZ"));
        // A non-finite origin cancels the pending initialization instead of placing a task there.
        if (!Double.isFinite(initialOrigin.x)
                || !Double.isFinite(initialOrigin.y)
                || !Double.isFinite(initialOrigin.z)) {
            initializationPending = false;
        }
        activeAttack = tag.hasUUID("MonolithActiveAttack")
                ? tag.getUUID("MonolithActiveAttack") : null;
        var legacySlow = getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        // Without a saved slow-ticks key, an ambient, hidden slowness II lasting at most 40 ticks
        // is treated as the attack slow. Its duration moves into slowTicks and the effect is
        // removed, so the attribute modifier takes over.
        if (!tag.contains("MonolithSlowTicks") && legacySlow != null
                && legacySlow.getAmplifier() == 1 && legacySlow.getDuration() <= 40
                && legacySlow.isAmbient() && !legacySlow.isVisible()) {
            slowTicks = Math.max(slowTicks, Math.max(0, legacySlow.getDuration()));
            removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        }
        // Restores the transient modifier, which is not kept with saved attributes.
        synchronizeSlow();
    }
}
