/*
 * Active sootle mob that replaces vanilla melee damage with a timed strike skill. An attack, from
 * its melee goal or from a cancelled attack attempt, goes through beginAttack, which rolls a
 * single or double strike, locks movement and records the target's UUID, dimension and position.
 * The skill then advances one step per endTick call, and each unfinished step re-queues the entity
 * with ServerEndTickTasks; tick also re-queues it and runs the timers. All skill state is saved,
 * so a reloaded sootle can resume mid-skill.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimationState;

public final class SootleEntity extends AbstractSootleEntity implements ServerEndTickTask {
    /**
     * Ticks before another attack may start; it counts down in tick and is not cleared by
     * cancelAttack.
     */
    private int cooldown;
    /**
     * Ticks during which navigation is stopped and isImmobile reports true; each attack sets it to
     * 18.
     */
    private int actionLock;
    /**
     * Step of the running skill, or -1 when none runs; every skill check keys on this value being
     * 0 or more.
     */
    private int skillAge = -1;
    private boolean singleAttack;
    private UUID skillTarget;
    /**
     * Dimension id captured when the attack starts; any later mismatch cancels the skill.
     */
    private String skillDimension = "";
    /**
     * Target position captured when the attack starts; sounds play here rather than at the sootle.
     */
    private Vec3 origin = Vec3.ZERO;
    /**
     * Set on load so the first endTick afterwards replays the attack animation.
     */
    private boolean resumeAnimation;
    public SootleEntity(EntityType<? extends SootleEntity> type, Level level) { super(type, level, 10); }

    @Override protected void registerGoals() {
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        // canPerformAttack uses the squared-distance check below instead of the goal's own reach.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return this.isTimeToAttack() && SootleEntity.this.isWithinMeleeAttackRange(target); }
        });
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1));
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(6, new FloatGoal(this));
    }

    /**
     * A squared distance of 4.0 is a two-block reach, which matches the single strike's damage
     * range.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return this.distanceToSqr(target) <= 4.0; }

    /**
     * Returns false so no vanilla hit lands; any damage comes later from strike.
     */
    @Override public boolean doHurtTarget(Entity target) {
        if (target instanceof LivingEntity living) this.beginAttack(living);
        return false;
    }

    public void beginAttack(LivingEntity target) {
        // Ignores the call on the client, during cooldown, while a skill already runs, or when the
        // target is dead or in another level, so repeated calls do nothing.
        if (this.level().isClientSide || !this.isAlive() || this.cooldown > 0 || this.skillAge >= 0 || !target.isAlive() || target.level() != this.level()) return;
        // 30% chance of a single strike with a 30-tick cooldown; otherwise a double strike with a
        // 40-tick cooldown.
        this.singleAttack = this.random.nextDouble() < 0.3;
        this.cooldown = this.singleAttack ? 30 : 40;
        this.actionLock = 18;
        this.skillAge = 0;
        this.skillTarget = target.getUUID();
        this.skillDimension = this.level().dimension().location().toString();
        this.origin = target.position();
        this.getNavigation().stop();
        this.setAnimation(this.singleAttack ? "attack" : "attack2");
        this.soundAtOrigin(SoundEvents.WOODEN_BUTTON_CLICK_ON, 1);
        // Queues the first endTick step, which moves skillAge from 0 to 1.
        if (this.level() instanceof ServerLevel serverLevel) ServerEndTickTasks.schedule(serverLevel, this.getUUID());
    }

    private LivingEntity skillTarget() {
        // Looks up the stored UUID again on each step. It returns null off-server, on a dimension
        // mismatch, or when the entity is missing, not living, dead or in another level, and every
        // null cancels the skill.
        if (!(this.level() instanceof ServerLevel serverLevel) || this.skillTarget == null || !this.skillDimension.equals(this.level().dimension().location().toString())) return null;
        Entity found = serverLevel.getEntity(this.skillTarget);
        return found instanceof LivingEntity living && living.isAlive() && living.level() == this.level() ? living : null;
    }

    /**
     * The cooldown is left running, so a cancelled attack still blocks a new one until it expires.
     */
    private void cancelAttack() { this.skillAge = -1; this.skillTarget = null; this.actionLock = 0; this.resumeAnimation = false; }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Re-queues a skill that is still in progress, such as one restored by
        // readAdditionalSaveData.
        if (this.skillAge >= 0 && this.level() instanceof ServerLevel serverLevel) ServerEndTickTasks.schedule(serverLevel, this.getUUID());
    }

    @Override public void tick() {
        // A sootle whose dimension changed during a skill or a lock drops it before anything else
        // runs.
        if (!this.level().isClientSide && (this.skillAge >= 0 || this.actionLock > 0) && !this.skillDimension.equals(this.level().dimension().location().toString())) this.cancelAttack();
        if (!this.level().isClientSide) {
            // The timers count down before super.tick, so isImmobile and the goals see this tick's
            // values.
            if (this.cooldown > 0) this.cooldown--;
            if (this.actionLock > 0) this.actionLock--;
        }
        super.tick();
        if (this.level().isClientSide) return;
        if (!this.isAlive()) { this.cancelAttack(); return; }
        if (this.actionLock > 0) this.getNavigation().stop();
        // Queued again on every tick while the skill runs, in addition to the re-queue in endTick.
        if (this.skillAge >= 0 && this.level() instanceof ServerLevel serverLevel) ServerEndTickTasks.schedule(serverLevel, this.getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (this.skillAge < 0 || this.isRemoved()) return;
        if (!this.isAlive() || !this.skillDimension.equals(level.dimension().location().toString())) { this.cancelAttack(); return; }
        LivingEntity target = this.skillTarget();
        if (target == null) { this.cancelAttack(); return; }
        // Restarts the attack animation after a load, but only once the target has been confirmed.
        if (this.resumeAnimation) { this.setAnimation(this.singleAttack ? "attack" : "attack2"); this.resumeAnimation = false; }
        this.skillAge++;
        // A single attack strikes at pitch 4 on step 7 and ends there. A double attack strikes at
        // pitch 4 on step 8 and at pitch 5 on step 10, then ends; the other steps only advance the
        // counter.
        if (this.singleAttack && this.skillAge == 7) this.strike(target, true, 4);
        if (!this.singleAttack && (this.skillAge == 8 || this.skillAge == 10)) this.strike(target, false, this.skillAge == 8 ? 4 : 5);
        // Finishing clears the age and target but leaves actionLock and cooldown to run out in
        // tick.
        if (this.skillAge >= (this.singleAttack ? 7 : 10)) { this.skillAge = -1; this.skillTarget = null; }
        else ServerEndTickTasks.schedule(level, this.getUUID());
    }

    private void strike(LivingEntity target, boolean single, float pitch) {
        ThermalShockReforged.LOGGER.debug("Sootle strike at server end tick: entity={}, age={}, single={}, pitch={}, origin={}", this.getUUID(), this.skillAge, single, pitch, this.origin);
        this.soundAtOrigin(SoundEvents.PLAYER_ATTACK_SWEEP, pitch);
        // The swing sound plays even on a miss. Damage lands only within 2 blocks for a single
        // strike or 3 blocks for each double hit, and the distance is measured at that step rather
        // than at the start.
        if (this.distanceTo(target) > (single ? 2.0 : 3.0)) return;
        // Double hits use the mod's THERM_IFRAME_BYPASS damage type; single hits use generic
        // damage.
        ResourceKey<DamageType> type = single ? DamageTypes.GENERIC : ModDamageTypes.THERM_IFRAME_BYPASS;
        DamageSource source = new DamageSource(this.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type));
        // Example: attack damage 6 against armor 5 gives 6 × 4/3 − 2 = 6 for a single strike, and
        // 6 − 2 = 4 for each double hit; heavy armor floors the result at 0.
        float damage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * (single ? 4.0/3.0 : 1.0) - target.getArmorValue() * 0.4);
        target.hurt(source, Math.max(0, damage));
    }

    /**
     * A null player lets every nearby player hear the sound, at origin rounded down to its block.
     */
    private void soundAtOrigin(SoundEvent sound, float pitch) { this.level().playSound(null, BlockPos.containing(this.origin), sound, SoundSource.NEUTRAL, 1, pitch); }
    @Override protected boolean isImmobile() { return this.actionLock > 0 || super.isImmobile(); }
    /**
     * Picks the animation name. It is walk when calm and either moving or swinging limbs by at
     * least 0.15, dig while crouching, run when aggressive and moving, and idle otherwise.
     */
    @Override protected String movement(AnimationState<?> state) {
        if (!this.isAggressive() && (state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F)) return "walk";
        if (this.isShiftKeyDown()) return "dig";
        return this.isAggressive() && state.isMoving() ? "run" : "idle";
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SkillCooldown", this.cooldown);
        tag.putInt("ActionLock", this.actionLock);
        tag.putInt("SkillAge", this.skillAge);
        tag.putBoolean("SingleAttack", this.singleAttack);
        // The target is written only when set; on load it stays null if absent, which cancels the
        // skill on its first step.
        if (this.skillTarget != null) tag.putUUID("SkillTarget", this.skillTarget);
        tag.putString("SkillDimension", this.skillDimension);
        tag.putDouble("OriginX", this.origin.x); tag.putDouble("OriginY", this.origin.y); tag.putDouble("OriginZ", this.origin.z);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.cooldown = Math.max(0, tag.getInt("SkillCooldown"));
        // Clamps a saved lock into 0–18, the only range beginAttack produces.
        this.actionLock = Math.max(0, Math.min(18, tag.getInt("ActionLock")));
        // A missing key means no skill is running, not step 0.
        this.skillAge = tag.contains("SkillAge") ? tag.getInt("SkillAge") : -1;
        this.singleAttack = tag.getBoolean("SingleAttack");
        this.skillTarget = tag.hasUUID("SkillTarget") ? tag.getUUID("SkillTarget") : null;
        this.skillDimension = tag.getString("SkillDimension");
        this.origin = new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ"));
        this.resumeAnimation = this.skillAge >= 0;
    }
}
