/*
 * Server-side Protoi mob that, instead of landing a normal hit, submits a DeltaVolleyEntity task
 * and keeps that task's UUID. While the task entity is loaded, each server tick passes this caster
 * to it through capture, and finishVolley lets the task clear the link. Configured attribute
 * values replace the builder defaults once per load, and health is reset or kept depending on
 * whether the entity came from a save. Cooldown, the task link and held-back experience are
 * written to NBT so they survive reloads.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class ProtoiDeltaEntity extends ProtoiEntityBase {
    /**
     * Ticks left before another volley may start; counted down in baseTick on the server only.
     */
    private int cooldown;
    /**
     * UUID of the volley task currently linked to this caster, or null.
     */
    private UUID attackTask;
    private boolean attributesApplied;
    /**
     * Set by readAdditionalSaveData so that saved health is kept instead of being reset to full.
     */
    private boolean loadedFromSave;
    private boolean experiencePending;
    private UUID experienceAttacker;

    public ProtoiDeltaEntity(EntityType<? extends ProtoiDeltaEntity> type, Level level) {
        super(type, level, "protoi_delta", false, 256d);
        this.xpReward = 8;
        // Returns early on the client or before the config has loaded, which is why onAddedToLevel
        // and readAdditionalSaveData try again.
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Defaults only; applyConfiguredAttributes overwrites health, armor, damage, speed and
        // follow range once CombatConfig is loaded.
        return attributes(.25d, 50d, 8d, 5d, 16d)
                .add(Attributes.ATTACK_KNOCKBACK, .2d).add(Attributes.STEP_HEIGHT, 1d);
    }

    private void applyConfiguredAttributes() {
        if (this.level().isClientSide || attributesApplied || !CombatConfig.SPEC.isLoaded()) return;
        // Health is read before the max is changed, so a loaded mob can keep its saved value. For
        // example, saved health 40 with a configured max of 30 becomes 30.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.DELTA_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.DELTA_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.DELTA_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.DELTA_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.DELTA_FOLLOW_RANGE.get());
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    public void beginAttack(LivingEntity victim) {
        // The volley is rejected for self-targets, targets in another level, and while cooldown is
        // running.
        if (!(level() instanceof ServerLevel server) || victim == this || victim.level() != level() || cooldown > 0) {
            return;
        }
        UUID task = DeltaVolleyEntity.submit(server, this, victim);
        // A failed submit sets no cooldown and no task, so the next attack attempt can retry
        // straight away.
        if (task == null) {
            ThermalShockReforged.LOGGER.warn("Protoi Delta volley submission failed: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        attackTask = task;
        cooldown = CombatConfig.DELTA_COOLDOWN.get();
        // Yaw faces the victim using atan2 of the caster-minus-victim offsets, in degrees (57.2958
        // per radian), plus 90. A victim due east (+X) gives atan2(0, -d) = 180°, so the yaw is
        // 270.
        setYRot((float) (Math.atan2(getZ() - victim.getZ(), getX() - victim.getX()) * 57.2958 + 90));
        setXRot((float) (Math.atan2(getY() - victim.getY(),
                Math.sqrt((getX() - victim.getX()) * (getX() - victim.getX())
                        + (getZ() - victim.getZ()) * (getZ() - victim.getZ()))) * 57.2958));
        setYBodyRot(getYRot());
        setYHeadRot(getYRot());
        // Previous-tick rotations are set equal to the new ones so the turn is not interpolated
        // from the old facing.
        yRotO = getYRot();
        xRotO = getXRot();
        yBodyRotO = getYRot();
        yHeadRotO = getYRot();
        // A null player plays the cry to every nearby listener, including any player in the fight.
        server.playSound(null, blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "protoi_cry")),
                SoundSource.HOSTILE, 1f, 1f);
    }

    void finishVolley(UUID task) {
        // The UUID must match, so a stale task finishing late cannot unlink a newer volley.
        if (task.equals(attackTask)) attackTask = null;
    }
    /**
     * Not persistent by default and removable at any distance, so the mob can despawn like
     * ordinary ambient spawns.
     */
    @Override protected boolean persistentByDefault() {
        return false;
    }
    @Override public boolean removeWhenFarAway(double distance) {
        return true;
    }
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 256 is 16 squared, giving a reach of 16 blocks.
        return distanceToSqr(target) <= 256;
    }

    @Override
    protected void registerGoals() {
        // The attack goal also uses the 16-block range and only fires once its attack timer
        // allows.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && distanceToSqr(target) <= 256;
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12));
        // Avoidance starts when a player is within 4 blocks, but it has lower priority than the
        // attack goal.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 4, 1, 1.2));
        targetSelector.addGoal(5, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }
    @Override public void baseTick() {
        super.baseTick();
        if (!level().isClientSide && cooldown > 0) cooldown--;
    }
    @Override public void tick() {
        super.tick();
        // If the task entity is not loaded, nothing happens this tick and the UUID stays stored.
        if (level() instanceof ServerLevel server && attackTask != null
                && server.getEntity(attackTask) instanceof DeltaVolleyEntity task) task.capture(this);
    }
    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }
    @Override public void triggerProcedure(String animation) {
        // Names other than idle, walk and shoot are ignored.
        if (List.of("idle", "walk", "shoot").contains(animation)) triggerAnim("procedure", animation);
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller's own handler always returns STOP, so it plays only clips
        // started through triggerAnim.
        AnimationController<ProtoiDeltaEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : List.of("idle", "walk", "shoot")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // Movement clips pause while a triggered clip runs, so the two controllers don't
            // fight. A limb swing beyond ±0.15 counts as moving even when isMoving is false.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -.15f || state.getLimbSwingAmount() >= .15f;
            return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "walk" : "idle"));
        }));
        controllers.add(procedure);
    }
    // Experience is held back until the entity is removed in tickDeath.
    @Override protected void dropExperience(Entity attacker) {
        // Only the attacker's UUID is kept; tickDeath looks it up again, and the lookup gives null
        // if that entity is gone by then.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }
    @Override protected void tickDeath() {
        // The mob is removed once 20 death ticks have passed; the isRemoved check stops a second
        // removal and a second experience drop.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (experiencePending && level() instanceof ServerLevel server) {
                // The flag is cleared before the drop, so the held experience is paid out at most
                // once.
                experiencePending = false;
                super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
            }
        }
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DeltaCooldown", cooldown);
        if (attackTask != null) tag.putUUID("DeltaAttackTask", attackTask);
        tag.putBoolean("DeltaExperiencePending", experiencePending);
        if (experienceAttacker != null) tag.putUUID("DeltaExperienceAttacker", experienceAttacker);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        // Set before super loads health, so the re-apply below keeps the saved health capped at
        // the configured max.
        loadedFromSave = true;
        super.readAdditionalSaveData(tag);
        // Cleared because the constructor may already have applied the config, and the attribute
        // values just loaded by super must be replaced by the configured ones.
        attributesApplied = false;
        applyConfiguredAttributes();
        // The saved cooldown is clamped to between 0 and 72000 ticks.
        cooldown = Math.clamp(tag.getInt("DeltaCooldown"), 0, 72000);
        attackTask = tag.hasUUID("DeltaAttackTask") ? tag.getUUID("DeltaAttackTask") : null;
        experiencePending = tag.getBoolean("DeltaExperiencePending");
        experienceAttacker = tag.hasUUID("DeltaExperienceAttacker") ? tag.getUUID("DeltaExperienceAttacker") : null;
    }
    @Override protected SoundEvent getAmbientSound() {
        // Sound events are looked up in the registry by id on every call rather than cached.
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "delta_ambient"));
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "delta_hurt"));
    }
    @Override protected SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "delta_death"));
    }
    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "delta_step")), .15f, 1f);
    }
}
