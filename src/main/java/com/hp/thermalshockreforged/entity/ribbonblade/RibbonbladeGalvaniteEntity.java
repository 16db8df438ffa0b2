/*
 * Server-driven monster with no walking speed that attacks by teleporting two blocks in front of
 * its target and handing the blow to a RibbonbladeActionEntity task. Three tick counters drive it.
 * cooldown gates attacks. tauntWindow, set at random after a strike, turns attempts into taunts.
 * chargeDelay counts five end-of-tick steps after a hit before the entity gives itself
 * Electrified, which turns the next damaging hit into a block with regeneration. COOLDOWN_VISIBLE
 * is synced so clients tick effects differently after a block. The counters, the flag and the
 * active task UUID are saved to NBT, and configured attributes are applied once per entity.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RibbonbladeGalvaniteEntity extends AnimatedMonsterEntity implements ServerEndTickTask {
    /**
     * Set true only by a block; strikes and taunts set it false, and it clears when cooldown
     * reaches 0.
     */
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE =
            SynchedEntityData.defineId(RibbonbladeGalvaniteEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * cooldown is the number of ticks until beginAttack may act again. tauntWindow runs from 40
     * down to 0. chargeDelay runs from 5 down to 0, where 0 means no charge is pending.
     */
    private int cooldown, tauntWindow, chargeDelay;
    /**
     * loaded marks an entity read from save so its health is not refilled. submitting blocks
     * reentry into beginAttack while a strike task is being created.
     */
    private boolean deathDropsDone, attributesApplied, loaded, submitting;
    /**
     * UUID of the current strike task entity, used to hand this entity to that task on removal.
     */
    private UUID activeStrike;

    public RibbonbladeGalvaniteEntity(EntityType<? extends RibbonbladeGalvaniteEntity> type, Level level) {
        super(type, level, "ribbonblade", 8);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(COOLDOWN_VISIBLE, false);
    }

    @Override protected void registerGoals() {
        // Attacks fire whenever the goal's timer allows and the target is inside the 12-block
        // radius below, instead of the usual reach check.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, SquallEntity.class, 32.0F, 1.0, 1.2));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    /**
     * Compares squared distance to 144. A target 11 blocks away gives 121 ≤ 144 and is in range.
     */
    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 12.0 * 12.0; }
    @Override protected List<String> procedureAnimations() { return List.of("idle", "attack", "taunt", "block"); }
    @Override protected String movementAnimation(boolean moving) { return "idle"; }

    /**
     * Does nothing until the spec is loaded, so a later join or spawn can retry. A fresh spawn is
     * healed to the new maximum, while a loaded entity keeps its saved health capped at that
     * maximum: a saved 30 with a configured 20 becomes 20.
     */
    public void applyConfiguredAttributes() {
        if (attributesApplied || !RibbonbladeConfig.SPEC.isLoaded()) return;
        attributesApplied = true;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(RibbonbladeConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(RibbonbladeConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(RibbonbladeConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(RibbonbladeConfig.SPEED.get());
        setHealth(loaded ? Math.min(getHealth(), getMaxHealth()) : getMaxHealth());
    }

    public void beginAttack(LivingEntity target) {
        // Exits without side effects off the server, when dead, when targeting itself or something
        // in another level, on cooldown, or while a strike is already being submitted.
        if (!(level() instanceof ServerLevel server) || !isAlive() || target == this || target.level() != level()
                || cooldown > 0 || submitting) return;
        // A pending taunt window or Slowness replaces the strike with a taunt that has its own
        // cooldown.
        if (tauntWindow > 0 || hasEffect(MobEffects.MOVEMENT_SLOWDOWN)) {
            cooldown = RibbonbladeConfig.TAUNT_COOLDOWN.get();
            entityData.set(COOLDOWN_VISIBLE, false);
            triggerProcedure("taunt");
            sound(server, "ribbonblade_taunting", 1, 1);
            return;
        }
        // Teleport two blocks ahead of where the target is looking, horizontally
        Vec3 facing = new Vec3(target.getLookAngle().x, 0, target.getLookAngle().z);
        // Looking straight up or down leaves almost no horizontal component, so +Z is used instead
        // of normalizing a near-zero vector. A look of (0.6, -0.8, 0) flattens to (0.6, 0, 0),
        // normalizes to (1, 0, 0), and puts the destination 2 blocks along +X.
        Vec3 direction = facing.lengthSqr() < 1.0E-8 ? new Vec3(0, 0, 1) : facing.normalize();
        Vec3 destination = target.position().add(direction.scale(2));
        // The bounding box is shifted to the destination. Unloaded chunks or a collision there
        // abort the attack without starting a cooldown, so the next attempt can try again.
        AABB box = getBoundingBox().move(destination.subtract(position()));
        if (!server.hasChunksAt(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))
                || !server.noCollision(this, box)) return;
        // The flag is cleared in finally, so an exception from submitStrike cannot leave attacks
        // blocked.
        submitting = true;
        RibbonbladeActionEntity task;
        try { task = RibbonbladeActionEntity.submitStrike(server, this, target, destination); }
        finally { submitting = false; }
        // No task means no strike: the cooldown stays 0 and the entity does not move.
        if (task == null) return;
        activeStrike = task.getUUID();
        cooldown = RibbonbladeConfig.STRIKE_COOLDOWN.get();
        entityData.set(COOLDOWN_VISIBLE, false);
        // A 50% chance opens a 40-tick window. With the default 20-tick cooldown, the first
        // attempt after the cooldown falls inside that window and becomes a taunt.
        if (random.nextBoolean()) tauntWindow = 40;
        teleportTo(destination.x, destination.y, destination.z);
        server.playSound(null, target.blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 1, 3);
        // The flash is placed at the entity's feet plus the target's eye height.
        server.sendParticles(ModEntities.TELEPORT_FLASH.get(), getX(), getY() + target.getEyeHeight(), getZ(),
                1, 0.001, 0.001, 0.001, 1);
        triggerProcedure("attack");
    }

    /**
     * While Electrified, a damaging hit becomes a block: 40 ticks of Regeneration VI, the block
     * cooldown, and the visible flag. Otherwise the hit may play a sound and starts the charge
     * toward Electrified.
     */
    public void reactToHit() {
        if (!(level() instanceof ServerLevel server) || !isAlive()) return;
        if (hasEffect(StatusContent.ELECTRIFIED)) {
            addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 5, false, true));
            cooldown = RibbonbladeConfig.BLOCK_COOLDOWN.get();
            entityData.set(COOLDOWN_VISIBLE, true);
            triggerProcedure("block");
            server.playSound(null, blockPosition(), SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 0.5F, 3);
            sound(server, "ribbonblade_block", 1, 1);
            return;
        }
        if (random.nextDouble() < 0.3) sound(server, "ribbonblade_hurts", 0.65F, 1);
        // Only an idle charge starts a new one, so repeated hits do not restart the 5-step
        // countdown.
        if (chargeDelay == 0) {
            chargeDelay = 5;
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Reschedules a charge that was already pending when the entity enters a level, for
        // example one restored from RibbonCharge in the save.
        if (chargeDelay > 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel server)) return;
        // The flag clears exactly on the tick the cooldown reaches 0.
        if (cooldown > 0 && --cooldown == 0) entityData.set(COOLDOWN_VISIBLE, false);
        if (tauntWindow > 0) tauntWindow--;
        if (chargeDelay > 0) ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * Each call takes one step off the charge, so from 5 the effect lands on the fifth call,
     * lasting 30 ticks. The method reschedules itself while steps remain.
     */
    @Override public void endTick(ServerLevel level) {
        if (!isRemoved() && chargeDelay > 0 && --chargeDelay == 0) {
            addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 30, 0, false, true));
        }
        if (chargeDelay > 0) ServerEndTickTasks.schedule(level, getUUID());
    }

    /**
     * On clients after a block, effects are ticked here and particles come from
     * LegacyEffectParticles instead of the normal effect handling. Particles appear on about 1
     * tick in 15 when invisible, and 1 in 2 otherwise.
     */
    @Override protected void tickEffects() {
        if (level().isClientSide && entityData.get(COOLDOWN_VISIBLE)) {
            for (MobEffectInstance effect : new ArrayList<>(getActiveEffects())) {
                boolean active = effect.tick(this, () -> onEffectUpdated(effect, true, null));
                if (active && effect.getDuration() % 600 == 0) onEffectUpdated(effect, false, null);
            }
            if (isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean())
                LegacyEffectParticles.emit(this, -1, 1);
            return;
        }
        super.tickEffects();
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Rejects non-finite, zero or negative amounts and all lightning damage before the normal
        // damage handling runs.
        return Float.isFinite(amount) && amount > 0 && !source.is(DamageTypes.LIGHTNING_BOLT) && super.hurt(source, amount);
    }

    @Override public void die(DamageSource source) {
        super.die(source);
        if (dead && !deathDropsDone && level() instanceof ServerLevel server) deathDropsDone = true;
    }

    /**
     * Applies the config at spawn, plays the arrival flash and sound, and submits the spawn task
     * on the server.
     */
    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        applyConfiguredAttributes();
        if (level instanceof ServerLevel server) {
            server.sendParticles(ModEntities.TELEPORT_FLASH.get(), getX(), getEyeY(), getZ(), 1, 0.001, 0.001, 0.001, 1);
            server.playSound(null, blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 1, 1);
            RibbonbladeActionEntity.submitSpawn(server, this);
        }
        return result;
    }

    @Override public void awardKillScore(Entity target, int score, DamageSource source) {
        super.awardKillScore(target, score, source);
        if (level() instanceof ServerLevel server) sound(server, "ribbonblade_win", 1, 1);
    }

    /**
     * Passes this entity to its active strike task through capture before removal proceeds.
     */
    @Override public void remove(RemovalReason reason) {
        if (activeStrike != null && level() instanceof ServerLevel server
                && server.getEntity(activeStrike) instanceof RibbonbladeActionEntity task) task.capture(this);
        super.remove(reason);
    }

    /**
     * Looks sounds up by name in the mod namespace through the sound event registry.
     */
    private void sound(ServerLevel server, String name, float volume, float pitch) {
        server.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.get(RibbonbladeContent.id(name)),
                SoundSource.HOSTILE, volume, pitch);
    }

    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.CHAIN_PLACE, 0.15F, 1); }
    @Override protected SoundEvent getHurtSound(DamageSource source) {
        return BuiltInRegistries.SOUND_EVENT.get(RibbonbladeContent.id("galvanitehurt"));
    }
    @Override protected SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.get(RibbonbladeContent.id("galvanitedeath"));
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("RibbonCooldown", cooldown); tag.putInt("RibbonTaunt", tauntWindow);
        tag.putInt("RibbonCharge", chargeDelay); tag.putBoolean("RibbonCooldownVisible", entityData.get(COOLDOWN_VISIBLE));
        tag.putBoolean("RibbonDropsDone", deathDropsDone);
        if (activeStrike != null) tag.putUUID("RibbonActiveStrike", activeStrike);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        loaded = true;
        // Clamps saved values into the ranges the code produces: a saved cooldown of 100000
        // becomes 72000, and a charge of 9 becomes 5. The flag survives only while some cooldown
        // remains.
        cooldown = Math.clamp(tag.getInt("RibbonCooldown"), 0, 72000);
        tauntWindow = Math.clamp(tag.getInt("RibbonTaunt"), 0, 40);
        chargeDelay = Math.clamp(tag.getInt("RibbonCharge"), 0, 5);
        entityData.set(COOLDOWN_VISIBLE, cooldown > 0 && tag.getBoolean("RibbonCooldownVisible"));
        deathDropsDone = tag.getBoolean("RibbonDropsDone");
        activeStrike = tag.hasUUID("RibbonActiveStrike") ? tag.getUUID("RibbonActiveStrike") : null;
    }

    /**
     * Defaults that match the config defaults; applyConfiguredAttributes overwrites health, armor,
     * damage and speed once the config is loaded.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 40).add(Attributes.ARMOR, 10)
                .add(Attributes.ATTACK_DAMAGE, 7).add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.FOLLOW_RANGE, 32).add(Attributes.ATTACK_KNOCKBACK, 0.8)
                .add(Attributes.STEP_HEIGHT, 1.6);
    }
}
