package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * A stationary flying enemy that attacks by starting a delayed SunbeamAttackEntity rather than
 * dealing the hit itself. On the server it applies configured health, armour, damage and follow
 * range once per load. beginAttack submits the task, keeps its UUID, starts a cooldown and snaps
 * its rotation to the victim. Each tick it feeds its current state into that task, and the task
 * calls finishAttack once it fires. When it dies, a death effect is submitted and retried until
 * accepted, and experience waits until the 60-tick death timer ends. Cooldown, the pending task
 * and the death flags are saved.
 */
public final class ProtoiSunbeamEntity extends ProtoiEntityBase {
    /**
     * Ticks until another attack may start; counted down once per server tick in baseTick.
     */
    private int cooldown;
    /**
     * UUID of the pending SunbeamAttackEntity, or null when no shot is in flight.
     */
    private UUID attackTask;
    /**
     * Stops config values from being reapplied; readAdditionalSaveData resets it so a loaded
     * entity picks up the current config.
     */
    private boolean attributesApplied;
    /**
     * Set by readAdditionalSaveData so that applying the config keeps saved health instead of
     * refilling it.
     */
    private boolean loadedFromSave;
    /**
     * True only after the death effect submission succeeded; while it stays false, tick tries
     * again.
     */
    private boolean deathVisualStarted;
    private boolean experiencePending;
    /**
     * UUID of the killer, kept so it survives saving and can be resolved again when experience
     * finally drops.
     */
    private UUID experienceAttacker;

    public ProtoiSunbeamEntity(EntityType<? extends ProtoiSunbeamEntity> type, Level level) {
        // On the client, or before the config is loaded, applyConfiguredAttributes returns early,
        // and onAddedToLevel tries again.
        super(type, level, "protoi_sunbeam", true, 100.0D); xpReward = 100; setNoGravity(true); applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero flying speed and full knockback resistance keep the entity in place even when hit.
        return attributes(0.0D, 100.0D, 0.0D, 20.0D, 16.0D).add(Attributes.KNOCKBACK_RESISTANCE, 1.0D).add(Attributes.FLYING_SPEED, 0.0D).add(Attributes.STEP_HEIGHT, 0.0D);
    }

    private void applyConfiguredAttributes() {
        // Runs only on the server, once, and only after the combat config spec is loaded.
        if (level().isClientSide || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        // Health is read before the maximum changes so the saved value can be restored afterwards.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.SUNBEAM_HEALTH.get()); getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.SUNBEAM_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.SUNBEAM_DAMAGE.get()); getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.SUNBEAM_FOLLOW_RANGE.get());
        // A loaded entity keeps its saved health, capped to the configured maximum.
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth()); attributesApplied = true;
    }

    public void beginAttack(LivingEntity victim) {
        // Nothing happens on the client, against itself, against a victim in another level, or
        // while the cooldown is still running.
        if (!(level() instanceof ServerLevel level) || victim == this || victim.level() != level() || cooldown > 0) return;
        UUID task = SunbeamAttackEntity.submit(level, this, victim);
        // On a failed submission the cooldown is not started, so the next call can try again at
        // once.
        if (task == null) { ThermalShockReforged.LOGGER.warn("Protoi Sunbeam attack submission failed: caster={}, target={}", getUUID(), victim.getUUID()); return; }
        attackTask = task; cooldown = CombatConfig.SUNBEAM_COOLDOWN.get();
        // The yaw comes from atan2 of the offset from victim to caster, converted with 57.2958
        // degrees per radian and offset by 90. A victim due +X gives atan2(0, -1) = 180, then 270,
        // which faces +X.
        float yaw = (float) (Math.atan2(getZ() - victim.getZ(), getX() - victim.getX()) * 57.2958D + 90.0D);
        // Pitch is positive when the victim is lower, which tilts the head down.
        float pitch = (float) (Math.atan2(getY() - victim.getY(), Math.sqrt((getX() - victim.getX()) * (getX() - victim.getX()) + (getZ() - victim.getZ()) * (getZ() - victim.getZ()))) * 57.2958D);
        // The previous-tick rotations are set as well, so rendering snaps to the new facing
        // instead of interpolating from the old one.
        setYRot(yaw); setXRot(pitch); setYBodyRot(yaw); setYHeadRot(yaw); yRotO = yaw; xRotO = pitch; yBodyRotO = yaw; yHeadRotO = yaw;
        level.playSound(null, victim.blockPosition(), sound("protoi_cry"), SoundSource.HOSTILE, 1.0F, -1.0F); triggerAnim("procedure", "attack");
    }

    /**
     * The UUID is compared first so that an older task finishing cannot clear a newer pending one.
     */
    void finishAttack(UUID task) { if (task.equals(attackTask)) attackTask = null; }
    /**
     * A limit of 100 is 10 blocks squared, far beyond the reach of ordinary melee.
     */
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 100.0D; }
    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }
    // Gravity stays off whatever is requested.
    @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }

    @Override protected void registerGoals() {
        // The nearest player is chosen as target; the attack goal fires only within the 10-block
        // range above and after its own attack interval.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false)); goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && isWithinMeleeAttackRange(target); }
        });
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    private static SoundEvent sound(String id) { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", id)); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return sound("delta_hurt"); }
    @Override protected SoundEvent getDeathSound() { return sound("delta_death"); }

    @Override public void baseTick() {
        super.baseTick();
        if (!level().isClientSide && cooldown > 0) cooldown--;
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // While a task is pending, the caster's current muzzle, position and damage are pushed
        // into it every tick; a missing or unrelated entity is ignored.
        if (attackTask != null && level.getEntity(attackTask) instanceof SunbeamAttackEntity task) task.capture(this);
        // Runs each tick while dead, so a rejected death effect is retried until it is accepted.
        if (dead && !deathVisualStarted) startDeathVisual(level);
    }

    @Override public void onAddedToLevel() {
        // Applying again here covers the constructor case where the config was not yet loaded.
        super.onAddedToLevel(); applyConfiguredAttributes();
    }

    @Override public void die(DamageSource source) {
        super.die(source);
        if (dead && !deathVisualStarted && level() instanceof ServerLevel level) startDeathVisual(level);
    }

    private void startDeathVisual(ServerLevel level) {
        // The flag stores the submit result, so a failure leaves it false for the retry in tick.
        deathVisualStarted = BossDeathEffectEntity.submit(level, ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight());
        if (!deathVisualStarted) ThermalShockReforged.LOGGER.debug("Protoi Sunbeam death effect submission failed: entity={}", getUUID());
    }

    // Experience is held back until the death animation has finished.
    @Override protected void dropExperience(Entity attacker) { experiencePending = true; experienceAttacker = attacker == null ? null : attacker.getUUID(); }
    @Override protected void tickDeath() {
        // The body stays for 60 death ticks; after removal, later calls stop at the isRemoved
        // check.
        if (++deathTime < 60 || isRemoved()) return;
        remove(RemovalReason.KILLED);
        // The flag is cleared before dropping so experience falls only once; if the attacker is
        // gone, the lookup yields null and experience drops without one.
        if (experiencePending && level() instanceof ServerLevel level) { experiencePending = false; super.dropExperience(experienceAttacker == null ? null : level.getEntity(experienceAttacker)); }
    }
    /**
     * Only idle and attack are accepted as triggered animations.
     */
    @Override public void triggerProcedure(String id) { if ("idle".equals(id) || "attack".equals(id)) triggerAnim("procedure", id); }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<ProtoiSunbeamEntity> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")).triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        // Movement always loops idle, because this entity has no walk animation, and yields to any
        // triggered animation.
        controllers.add(new AnimationController<>(this, "movement", 0, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putInt("SunbeamCooldown", cooldown); tag.putBoolean("SunbeamDeathVisualStarted", deathVisualStarted);
        // The task UUID is saved only when present; load reads it back only if the key exists.
        if (attackTask != null) tag.putUUID("SunbeamAttackTask", attackTask); tag.putBoolean("SunbeamExperiencePending", experiencePending);
        if (experienceAttacker != null) tag.putUUID("SunbeamExperienceAttacker", experienceAttacker);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        // The saved flag is set before super reads health, and attributesApplied is reset so the
        // current config overrides saved attributes. The cooldown is clamped to 0..72,000 ticks.
        loadedFromSave = true; super.readAdditionalSaveData(tag); attributesApplied = false; applyConfiguredAttributes(); cooldown = Math.clamp(tag.getInt("SunbeamCooldown"), 0, 72_000);
        deathVisualStarted = tag.getBoolean("SunbeamDeathVisualStarted"); attackTask = tag.hasUUID("SunbeamAttackTask") ? tag.getUUID("SunbeamAttackTask") : null;
        experiencePending = tag.getBoolean("SunbeamExperiencePending"); experienceAttacker = tag.hasUUID("SunbeamExperienceAttacker") ? tag.getUUID("SunbeamExperienceAttacker") : null;
    }
}
