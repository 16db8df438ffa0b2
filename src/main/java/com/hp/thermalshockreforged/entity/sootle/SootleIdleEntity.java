/*
 * Dormant sootle that turns into the active SootleEntity after a short countdown. Hitting a
 * target, being hurt, or a cancelled attack attempt calls beginConversion, which claims the
 * conversion once, plays the alert animation and sets 7 or 10 ticks. tick counts that down, then
 * discards this entity and spawns an active one in its place facing the same way. The countdown,
 * claim and dimension are saved so a reload resumes the conversion.
 */
package com.hp.thermalshockreforged.entity.sootle;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animation.AnimationState;

public final class SootleIdleEntity extends AbstractSootleEntity {
    /**
     * Once true, beginConversion does nothing; only a dimension change clears it again.
     */
    private boolean conversionClaimed;
    /**
     * Ticks left before conversion, or -1 when none is pending.
     */
    private int conversionRemaining = -1;
    private String conversionDimension = "";
    private boolean resumeAnimation;
    public SootleIdleEntity(EntityType<? extends SootleIdleEntity> type, Level level) { super(type, level, 0); }

    @Override protected void registerGoals() {
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return this.isTimeToAttack() && SootleIdleEntity.this.isWithinMeleeAttackRange(target); }
        });
        this.goalSelector.addGoal(3, new FloatGoal(this));
    }

    /**
     * A squared distance of 25 gives a five-block reach, so the alert triggers well before
     * contact.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return this.distanceToSqr(target) <= 25.0; }
    /**
     * Returns false, so contact deals no damage and only starts the ten-tick conversion.
     */
    @Override public boolean doHurtTarget(Entity target) { this.beginConversion(10); return false; }
    /**
     * Being hurt starts the faster seven-tick conversion, and the damage then applies normally.
     */
    @Override public boolean hurt(DamageSource source, float amount) { this.beginConversion(7); return super.hurt(source, amount); }

    public void beginConversion(int ticks) {
        if (this.level().isClientSide || !this.isAlive() || this.conversionClaimed) return;
        this.conversionClaimed = true;
        // Any value other than 7 becomes 10.
        this.conversionRemaining = ticks == 7 ? 7 : 10;
        this.conversionDimension = this.level().dimension().location().toString();
        this.setAnimation("alert");
    }

    @Override public void tick() {
        // Captured before super.tick, which may start a conversion through hurt or doHurtTarget.
        boolean wasPending = this.conversionRemaining >= 0;
        super.tick();
        if (this.level().isClientSide || this.conversionRemaining < 0) return;
        // Death stops the countdown but leaves the claim set, so the conversion cannot restart.
        if (!this.isAlive()) { this.conversionRemaining = -1; this.resumeAnimation = false; return; }
        if (!this.conversionDimension.equals(this.level().dimension().location().toString())) { this.conversionRemaining = -1; this.conversionClaimed = false; this.resumeAnimation = false; return; }
        // A conversion started during this tick only begins counting down on the next one.
        if (!wasPending) return;
        if (this.resumeAnimation) { this.setAnimation("alert"); this.resumeAnimation = false; }
        // Pre-decrement: a 10-tick conversion counts 9, 8, … 0 and converts on the tenth counted
        // tick.
        if (--this.conversionRemaining > 0) return;
        this.conversionRemaining = -1;
        if (this.level() instanceof ServerLevel serverLevel) {
            // Position and yaw are read before discard so the replacement can take them over.
            BlockPos position = BlockPos.containing(this.position()); float rotation = this.getYRot(); this.discard();
            SootleEntity active = SootleContent.SOOTLE.get().spawn(serverLevel, position, MobSpawnType.MOB_SUMMONED);
            // If spawn returns null, the sootle is simply gone.
            if (active != null) { active.setYRot(rotation); active.yBodyRot = rotation; active.yHeadRot = rotation; active.setDeltaMovement(0,0,0); }
        }
    }

    /**
     * Always dig, whatever the movement.
     */
    @Override protected String movement(AnimationState<?> state) { return "dig"; }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putBoolean("ConversionClaimed", this.conversionClaimed); tag.putInt("ConversionRemaining", this.conversionRemaining); tag.putString("ConversionDimension", this.conversionDimension); }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.conversionClaimed = tag.getBoolean("ConversionClaimed");
        // Restores a countdown only when the conversion was claimed and the saved value is
        // non-negative, clamped to 1–10; otherwise no conversion is pending.
        this.conversionRemaining = this.conversionClaimed && tag.contains("ConversionRemaining") && tag.getInt("ConversionRemaining") >= 0 ? Math.max(1, Math.min(10, tag.getInt("ConversionRemaining"))) : -1;
        this.conversionDimension = tag.getString("ConversionDimension");
        this.resumeAnimation = this.conversionClaimed && this.conversionRemaining >= 0;
    }
}
