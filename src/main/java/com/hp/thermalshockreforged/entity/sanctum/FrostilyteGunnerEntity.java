/*
 * Defines a hostile, non-despawning gunner animated through GeckoLib. beginAttack checks its
 * guards, asks GunnerVolleyEntity.submit to fire at the victim and, on success, starts a 60-tick
 * attack cooldown and a 29-tick movement lock; baseTick counts both down on the server and
 * syncMovementLock turns the lock into a speed modifier. Death is stretched over 20 ticks, with
 * experience held back by dropExperience and released in tickDeath. The texture name is synced to
 * clients, and counters, lock and pending experience are saved so a reload resumes them.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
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
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class FrostilyteGunnerEntity extends Monster implements GeoEntity {
    /**
     * Name of the skin variant, synced so the client can read it through texture(); defaults to
     * gunner_a.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(FrostilyteGunnerEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache cache =
            GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before beginAttack may fire again; set to 60 and counted down in baseTick.
     */
    private int cooldown;
    /**
     * Ticks the gunner stays rooted after firing; set to 29 and counted down in baseTick.
     */
    private int movementLock;
    /**
     * Set by dropExperience and cleared by tickDeath once the orbs are released;
     * experienceAttacker holds the killer's UUID, or null.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public FrostilyteGunnerEntity(EntityType<? extends FrostilyteGunnerEntity> type, Level level) {
        super(type, level);
        xpReward = 10;
        // Together with removeWhenFarAway returning false, this keeps the gunner from despawning.
        setPersistenceRequired();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.2)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    private static final ResourceLocation MOVEMENT_LOCK = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "gunner_movement_lock");

    /**
     * Returns quietly on the client, when dead, when aimed at itself, while cooling down or when
     * the victim is in another level; none of these touch the cooldown.
     */
    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel server)
                || !isAlive()
                || victim == this
                || cooldown > 0
                || victim.level() != level()) return;
        // If the volley cannot be placed, the method logs and returns before the cooldown and lock
        // are set, so the next call may try again at once.
        if (!GunnerVolleyEntity.submit(server, this, victim)) {
            ThermalShockReforged.LOGGER.warn(
                    "Frostilyte gunner volley could not be scheduled: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        cooldown = 60;
        // At 29 ticks the lock ends well before the 60-tick cooldown, so the gunner walks again
        // before it can fire again.
        movementLock  = 29;
        // Applied now rather than on the next baseTick so the gunner stops in the same tick it
        // fires.
        syncMovementLock();
        setAnimation("attack");
        server.playSound(null, victim.blockPosition(), SoundEvents.STRAY_AMBIENT,
                SoundSource.HOSTILE, 1.0F, 3.0F);
        lookAt(EntityAnchorArgument.Anchor.EYES, victim.getEyePosition());
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counters only run on the server; the client never changes them.
        if (level().isClientSide) return;
        if (cooldown > 0) cooldown--;
        if (movementLock  > 0) movementLock--;
        // Runs every tick so the modifier is removed on the tick the lock reaches zero.
        syncMovementLock();
    }

    // Holds the gunner in place while the movement lock lasts
    private void syncMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by (1 - 1), so 0.25 becomes 0;
        // the hasModifier check adds it once rather than on every locked tick.
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // Removal is attempted on every unlocked tick and does nothing when the modifier is
        // absent.
        if (movementLock <= 0)
            speed.removeModifier(MOVEMENT_LOCK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "gunner_a");
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { entityData.set(TEXTURE, texture); }
    /**
     * The names empty and undefined are ignored; any other name is triggered on the procedure
     * controller, where only attack, idle, walk and aggro have clips.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation))
            triggerAnim("procedure", animation);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) { return super.getDefaultDimensions(pose).scale(1.1F); }
    @Override public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Replaces the usual reach check: an attack is allowed once the attack timer is
                // ready and the target is within 16 blocks (256 is 16 squared), the same as the
                // follow range.
                return isTimeToAttack() && distanceToSqr(target) <= 256.0;
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        // Backs away from any player that comes within 3 blocks.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 3.0F, 1.0, 1.2));
        // setAlertOthers makes nearby mobs of the same kind also target whoever hurt this one.
        targetSelector.addGoal(5, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.0));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        goalSelector.addGoal(8, new OpenDoorGoal(this, true));
        ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
    }

    @Override public SoundEvent getAmbientSound() { return SoundEvents.STRAY_AMBIENT; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { playSound(SoundEvents.STRAY_STEP, 0.15F, 1.0F); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.STRAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.STRAY_DEATH; }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Drowning damage is refused outright and reported as not taken; other sources go through
        // normal damage handling.
        return !source.is(DamageTypes.DROWN) && super.hurt(source, amount);
    }
    // Experience is held back until the death animation has finished
    @Override
    protected void dropExperience(Entity attacker) {
        // Only the UUID is kept, so the attacker is looked up again when the experience is
        // released and resolves to null if it is no longer in the level.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }
    @Override
    protected void tickDeath() {
        // deathTime counts death ticks; nothing happens before the 20th, and an already removed
        // entity is left alone, so removal and the release below run once.
        if (++deathTime < 20 || isRemoved()) return;
        remove(RemovalReason.KILLED);
        // Clearing the flag before dropping keeps a repeat call from dropping twice;
        // super.dropExperience is the normal drop that this class's override held back.
        if (experiencePending && level() instanceof ServerLevel server) {
            experiencePending = false;
            super.dropExperience(experienceAttacker == null ? null
                    : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putInt("GunnerCooldown", cooldown);
        tag.putInt("GunnerMovementLock", movementLock);
        tag.putBoolean("GunnerExperiencePending", experiencePending);
        // The attacker key is written only when present; readAdditionalSaveData treats its absence
        // as null.
        if (experienceAttacker != null)
            tag.putUUID("GunnerExperienceAttacker", experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Older saves carrying ForgeData but no NeoForgeData have that compound merged into the
        // persistent data.
        if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND))
            getPersistentData().merge(tag.getCompound("ForgeData"));
        if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
        // Clamps keep loaded counters within the values beginAttack sets: 0 to 60 for the cooldown
        // and 0 to 29 for the lock.
        cooldown = Math.clamp(tag.getInt("GunnerCooldown"), 0, 60);
        movementLock = Math.clamp(tag.getInt("GunnerMovementLock"), 0, 29);
        // Reapplies the speed modifier on load, since a transient modifier is not part of the
        // saved attributes; skipped on the client, like baseTick.
        if (!level().isClientSide)
            syncMovementLock();
        experiencePending = tag.getBoolean("GunnerExperiencePending");
        experienceAttacker = tag.hasUUID("GunnerExperienceAttacker")
                ? tag.getUUID("GunnerExperienceAttacker") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<FrostilyteGunnerEntity> procedure =
                new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : List.of("attack", "idle", "walk", "aggro"))
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // While a triggered clip plays, the movement loop stands down so the two controllers
            // do not fight over the model.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // Limb swing of 0.15 or more either way counts as walking; for example 0.2 while not
            // aggressive loops walk, while aggressive and not moving it falls through to idle.
            if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F) {
                if (!isAggressive())
                    return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (isAggressive() && state.isMoving())
                return state.setAndContinue(RawAnimation.begin().thenLoop("aggro"));
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
