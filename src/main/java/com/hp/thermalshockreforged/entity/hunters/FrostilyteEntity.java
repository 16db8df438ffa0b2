/*
 * Gives a hostile mob a delayed melee strike with its own cooldown and a freeze on movement. When
 * a hit is attempted, startAttack records the target's UUID and position, freezes movement and
 * hands the entity's UUID to ServerEndTickTasks so that endTick runs. tick re-queues it while a
 * strike is pending, and endTick counts down and lands the strike if the target is still within
 * 1.5 blocks. Combat state is cleared on death or a dimension change, saved to NBT and clamped on
 * load. Two GeckoLib controllers run the walk, idle and attack animations.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class FrostilyteEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced to clients so the renderer can pick the texture variant; it starts as frostilyte_a
     * until finalizeSpawn or a load sets it.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(FrostilyteEntity.class, EntityDataSerializers.STRING);
    /**
     * Id of the movement-speed modifier used for the freeze, so syncMovementLock can test for it
     * and remove it.
     */
    private static final ResourceLocation MOVEMENT_LOCK =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "frostilyte_movement_lock");
    /**
     * Registry key of the damage type for the strike; endTick looks it up at hit time and throws
     * if it is not registered.
     */
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks before another startAttack is accepted; set to 12 per attack.
     */
    private int cooldown;
    /**
     * Ticks the speed modifier stays on; set to 20 per attack, so the mob stays frozen 8 ticks
     * after the cooldown ends.
     */
    private int movementLock;
    /**
     * End-tick countdown to the strike; -1 means no strike is pending.
     */
    private int attackRemaining = -1;
    /**
     * Game time of the last startAttack, so tick does not count down on that same tick;
     * Long.MIN_VALUE never matches a real time.
     */
    private long startedAt = Long.MIN_VALUE;
    private UUID pendingTarget;
    /**
     * Target position when the attack began, used only for sounds and the log; the hit test uses
     * the target's current distance.
     */
    private Vec3 attackOrigin = Vec3.ZERO;
    /**
     * Dimension the combat state belongs to; empty means none is recorded yet.
     */
    private String combatDimension = "";

    public FrostilyteEntity(EntityType<? extends FrostilyteEntity> type, Level level) {
        super(type, level);
        this.xpReward = 8;
        // Together with removeWhenFarAway returning false, this keeps the mob from despawning.
        this.setPersistenceRequired();
    }

    /**
     * Registered for the entity type in HuntersContent.attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.MAX_HEALTH, 15)
                .add(Attributes.ARMOR, 1.2)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.FOLLOW_RANGE, 8)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "frostilyte_a");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String value) {
        entityData.set(TEXTURE, value);
    }

    @Override
    protected void registerGoals() {
        // The melee goal only decides when to swing; the damage comes later from endTick.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.20, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // 2.25 is 1.5 squared, the same 1.5-block reach that endTick checks before dealing
                // damage.
                return isTimeToAttack() && distanceToSqr(target) <= 2.25 && getSensing().hasLineOfSight(target);
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12));
        targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        goalSelector.addGoal(7, new OpenDoorGoal(this, true));
        ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
    }

    /**
     * Reached from HuntersContent.attack, which cancels a Frostilyte's attack attempt and calls
     * this instead.
     */
    void startAttack(LivingEntity target) {
        // Runs only on the server, for a living mob, against another entity and with no cooldown
        // left; otherwise the call does nothing.
        if (!(level() instanceof ServerLevel server) || !isAlive() || target == this || cooldown > 0) return;
        combatDimension = level().dimension().location().toString();
        pendingTarget = target.getUUID();
        // Only the target's UUID is kept, so the target is resolved again when the strike lands.
        attackOrigin = target.position();
        // endTick pre-decrements, so 11 gives ten reschedules (10 down to 1), and the strike lands
        // on the eleventh end-tick call.
        attackRemaining = 11;
        cooldown = 12;
        movementLock = 20;
        startedAt = level().getGameTime();
        // Applies the freeze right away rather than waiting for the next tick.
        syncMovementLock();
        // Plays the trigger named "attack" on the "procedure" controller set up in
        // registerControllers.
        triggerAnim("procedure", "attack");
        level().playSound(
                null,
                BlockPos.containing(attackOrigin),
                SoundEvents.STRAY_AMBIENT,
                SoundSource.HOSTILE,
                1,
                3);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * Safe to call repeatedly: the modifier is added only if missing and removed once the lock is
     * zero. An ADD_MULTIPLIED_TOTAL of -1 scales the final speed by 1 + (-1) = 0.
     */
    private void syncMovementLock() {
        AttributeInstance attribute = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !attribute.hasModifier(MOVEMENT_LOCK))
            attribute.addTransientModifier(
                    new AttributeModifier(MOVEMENT_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        if (movementLock <= 0) attribute.removeModifier(MOVEMENT_LOCK);
    }

    /**
     * Leaves attackOrigin, combatDimension and startedAt alone; attackRemaining of -1 makes any
     * queued endTick return at once.
     */
    private void clearCombat() {
        cooldown = 0;
        movementLock = 0;
        attackRemaining = -1;
        pendingTarget = null;
        syncMovementLock();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (attackRemaining >= 0 && level() instanceof ServerLevel server)
            ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            String dimension = level().dimension().location().toString();
            // A change of dimension, or death, drops the pending strike and the freeze.
            if ((!combatDimension.isEmpty() && !combatDimension.equals(dimension)) || !isAlive()) clearCombat();
            // Updated every server tick, so endTick compares against the level the entity is now
            // in.
            combatDimension = dimension;
            syncMovementLock();
        }
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!isAlive()) {
            clearCombat();
            return;
        }
        // Keeps the end-tick task queued each tick while a strike is pending.
        if (attackRemaining >= 0) ServerEndTickTasks.schedule(server, getUUID());
        // Skips the countdown on the tick the attack began, so cooldown and lock get their full 12
        // and 20 ticks.
        if (level().getGameTime() == startedAt) return;
        if (cooldown > 0) cooldown--;
        if (movementLock > 0) {
            movementLock--;
            syncMovementLock();
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // No strike is pending, or the entity is gone.
        if (attackRemaining < 0 || isRemoved()) return;
        if (!isAlive() || !combatDimension.equals(server.dimension().location().toString())) {
            clearCombat();
            return;
        }
        if (--attackRemaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // The strike is cleared before the checks below, so a target that fails them is simply
        // missed with no retry.
        UUID targetId = pendingTarget;
        attackRemaining = -1;
        pendingTarget = null;
        ThermalShockReforged.LOGGER.debug(
                "Frostilyte strike at server end tick: entity={}, target={}, origin={}",
                getUUID(),
                targetId,
                attackOrigin);
        server.playSound(
                null,
                BlockPos.containing(attackOrigin),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE,
                1,
                2);
        // Lands only if the UUID resolves in this level to a living entity other than this one,
        // within 1.5 blocks now.
        if (!(targetId != null
                && server.getEntity(targetId) instanceof LivingEntity target
                && target.isAlive()
                && target != this
                && !(distanceTo(target) > 1.5F))) return;
        // With the base 4 attack damage this is 6 minus 0.6 per armor point, for example 6 - 5*0.6
        // = 3 at armor 5, and 0 at armor 10 or more.
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5 - target.getArmorValue() * 0.6;
        if (!Double.isFinite(damage)) return;
        target.hurt(
                new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DAMAGE)),
                (float) Math.max(0, damage));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Drowning damage is ignored and reported as not applied.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Clears state only when super.die actually marked the entity dead.
        if (dead) clearCombat();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // nextInt(3) gives 0 to 2, so the texture is frostilyte_a, frostilyte_b or frostilyte_c.
        setTexture("frostilyte_" + (char) ('a' + random.nextInt(3)));
        return result;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.STRAY_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STRAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STRAY_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.STRAY_STEP, 0.15F, 1);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putInt("AttackCooldown", cooldown);
        tag.putInt("MovementLock", movementLock);
        tag.putInt("AttackRemaining", attackRemaining);
        tag.putString("CombatDimension", combatDimension);
        // The UUID is written only when a strike is pending; readAdditionalSaveData treats its
        // absence as no strike.
        if (pendingTarget != null) tag.putUUID("PendingTarget", pendingTarget);
        tag.putDouble("AttackX", attackOrigin.x);
        tag.putDouble("AttackY", attackOrigin.y);
        tag.putDouble("AttackZ", attackOrigin.z);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
        // Missing integer tags read as 0, and values are clamped to the ranges startAttack sets, 0
        // to 12 and 0 to 20.
        cooldown = Math.max(0, Math.min(12, tag.getInt("AttackCooldown")));
        movementLock = Math.max(0, Math.min(20, tag.getInt("MovementLock")));
        pendingTarget = tag.hasUUID("PendingTarget") ? tag.getUUID("PendingTarget") : null;
        // A saved countdown is kept only with a saved target, clamped to -1 through 11;
        // onAddedToLevel then re-queues it.
        attackRemaining = pendingTarget != null && tag.contains("AttackRemaining")
                ? Math.max(-1, Math.min(11, tag.getInt("AttackRemaining")))
                : -1;
        attackOrigin = new Vec3(tag.getDouble("AttackX"), tag.getDouble("AttackY"), tag.getDouble("AttackZ"));
        // A non-finite origin would break BlockPos.containing for the strike sound, so the pending
        // strike is dropped.
        if (!Double.isFinite(attackOrigin.x) || !Double.isFinite(attackOrigin.y) || !Double.isFinite(attackOrigin.z)) {
            pendingTarget = null;
            attackRemaining = -1;
        }
        combatDimension = tag.getString("CombatDimension");
        // Reset so the first tick after loading does count down.
        startedAt = Long.MIN_VALUE;
        // The speed modifier is transient and not saved, so it is put back on the server from the
        // loaded lock.
        if (!level().isClientSide) syncMovementLock();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its handler always returns STOP, so this controller plays only when the attack animation
        // is triggered.
        AnimationController<FrostilyteEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        // Yields while the attack plays; otherwise it loops walk when moving or when limb swing is
        // at least 0.15, and idle when not.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving()
                || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
