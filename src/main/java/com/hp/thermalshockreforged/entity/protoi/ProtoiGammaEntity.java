/*
 * A small melee mob that despawns when far away and drops no experience. It wanders and looks
 * around, retaliates when hurt and alerts others, and attacks only at close range. Two GeckoLib
 * controllers share the model: "movement" loops walk or idle, and "procedure" plays idle or walk
 * only when triggered by id. While a triggered animation runs, the movement controller stops so
 * the two never play together. A dead entity is removed after 20 death ticks.
 */
package com.hp.thermalshockreforged.entity.protoi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class ProtoiGammaEntity extends ProtoiEntityBase {
    public ProtoiGammaEntity(EntityType<? extends ProtoiGammaEntity> type, Level level) {
        super(type, level, "protoi_gamma", false, 2.25D); xpReward = 0;
    }
    public static AttributeSupplier.Builder createAttributes() { return attributes(0.3D, 10.0D, 3.0D, 4.0D, 16.0D).add(Attributes.STEP_HEIGHT, 1.0D); }
    @Override protected boolean persistentByDefault() { return false; }
    @Override public boolean removeWhenFarAway(double distance) { return true; }
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Squared distance is compared with this width squared plus the target's plain width; with
        // both widths at 0.6 the limit is 0.36 + 0.6 = 0.96, so the reach is about 0.98 blocks.
        return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();
    }
    @Override protected void registerGoals() {
        // The anonymous melee goal repeats the same reach formula as isWithinMeleeAttackRange and
        // still waits for the goal's own attack interval before striking.
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers()); goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth(); }
        });
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D)); goalSelector.addGoal(4, new RandomLookAroundGoal(this)); goalSelector.addGoal(5, new FloatGoal(this));
    }
    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        // Step sounds use the block's own sound and pitch at 15% of its volume.
        SoundType sound = state.getSoundType(level(), pos, this); playSound(sound.getStepSound(), sound.getVolume() * 0.15F, sound.getPitch());
    }
    /**
     * The isRemoved check keeps remove from running twice once the 20-tick death timer has passed.
     */
    @Override protected void tickDeath() { if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED); }
    /**
     * Only the ids idle and walk reach the procedure controller; any other id is ignored.
     */
    @Override public void triggerProcedure(String id) { if ("idle".equals(id) || "walk".equals(id)) triggerAnim("procedure", id); }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure predicate always returns STOP, so this controller plays only animations
        // started with triggerAnim.
        AnimationController<ProtoiGammaEntity> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")).triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        controllers.add(new AnimationController<>(this, "movement", 0, state -> {
            // A running triggered animation takes priority; the movement loop stops until it ends.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // Limb swing at or beyond ±0.15 counts as moving even when isMoving is false, so a
            // swing of -0.2 selects walk.
            boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F;
            return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "walk" : "idle"));
        }));
        controllers.add(procedure);
    }
    /**
     * The hurt and death sounds both look up the same gamma_hurt id.
     */
    @Override protected SoundEvent getHurtSound(DamageSource source) { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "gamma_hurt")); }
    @Override protected SoundEvent getDeathSound() { return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "gamma_hurt")); }
}
