/*
 * Defines a hostile GeckoLib-animated monster whose ranged attack is handed to
 * RippleCastEntity.submit. When the cast is accepted, it starts a 180-tick cooldown and a 40-tick
 * movement lock that zeroes its speed. Both counters count down in the server-side baseTick, which
 * also keeps the speed modifier in step with the lock. A synced texture string, animations
 * triggered on the "procedure" controller, damage immunities and custom goals shape its behaviour.
 * Death is deferred: dropExperience only records the experience, tickDeath releases it after the
 * body is removed, and all of this state is saved and reloaded.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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

public final class RippleEntity extends Monster implements GeoEntity {
    /**
     * Registry key of another entity type; the avoid goal flees only monsters of this type and
     * stays idle while no such type is registered.
     */
    private static final ResourceLocation SQUALL = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "squall");
    /**
     * Synced so that clients see the texture name set on the server; it defaults to "ripple" in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RippleEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks until beginAttack may fire again; it is set to 180 and clamped to 0..180 on load.
     */
    private int cooldown;
    /**
     * Ticks left with movement speed forced to zero; beginAttack sets it to 40.
     */
    private int movementLock;
    private boolean deathCommitted;
    /**
     * Set by dropExperience and consumed once in tickDeath; the attacker is kept as a UUID so it
     * can be saved and looked up again after a reload.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public RippleEntity(EntityType<? extends RippleEntity> type, Level level) {
        super(type, level);
        xpReward = 8;
    }

    /**
     * The sanctum flag lowers max health from 40 to 35 and follow range from 32 to 16; all other
     * attributes are shared.
     */
    public static AttributeSupplier.Builder createAttributes(boolean sanctum) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, sanctum ? 35.0 : 40.0).add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.MOVEMENT_SPEED, 0.15)
                .add(Attributes.FOLLOW_RANGE, sanctum ? 16.0 : 32.0).add(Attributes.ATTACK_KNOCKBACK, 0.8)
                .add(Attributes.STEP_HEIGHT, 1.6);
    }

    private static final ResourceLocation MOVEMENT_LOCK =
            ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "ripple_movement_lock");

    /**
     * Runs only on the server and is ignored when dead, when targeting itself, during cooldown or
     * when the target is in another level. Cooldown, lock and effects are set only after submit
     * accepts the cast, so a refused cast leaves the cooldown untouched and a later call can
     * retry.
     */
    public void beginAttack(LivingEntity target) {
        if (!(level() instanceof ServerLevel level) || !isAlive() || target == this || cooldown > 0
                || target.level() != level()) return;
        if (!RippleCastEntity.submit(level, this, target)) {
            ThermalShockReforged.LOGGER.warn("Ripple cast could not be scheduled: caster={}, target={}",
                    getUUID(), target.getUUID());
            return;
        }
        cooldown = 180;
        movementLock = 40;
        // Applied at once, without waiting for the next baseTick, so the mob stops moving
        // immediately.
        syncMovementLock();
        setAnimation("attack");
        level.playSound(null, target.blockPosition(), sound("galvanitehurt"),
                SoundSource.HOSTILE, 0.8F, 3.0F);
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counters run only on the server, so clients never change the speed modifier here.
        if (level().isClientSide) return;
        if (cooldown > 0) cooldown--;
        if (movementLock > 0) movementLock--;
        // Called every tick so the modifier is removed on the tick the lock reaches zero; for
        // example, a lock of 1 decrements to 0 and the modifier is dropped in the same call.
        syncMovementLock();
    }

    /**
     * Keeps the speed modifier matching movementLock. The -1.0 ADD_MULTIPLIED_TOTAL modifier
     * multiplies the final speed by (1 - 1) = 0, so 0.15 becomes 0. The hasModifier check avoids
     * adding it twice, and removeModifier on an absent id does nothing.
     */
    private void syncMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            speed.addTransientModifier(new AttributeModifier(
                    MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0) speed.removeModifier(MOVEMENT_LOCK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(TEXTURE, "ripple");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // The names "empty" and "undefined" are ignored; other names are triggered on the
        // "procedure" controller, which registers only attack, idle, walk and melee.
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Keeps the type's hitbox but fixes the eye height at 0.8 blocks, which sets where the
        // entity looks from.
        return super.getDefaultDimensions(pose).withEyeHeight(0.8F);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Melee swings happen only when the attack timer is ready and the target is within a
        // squared distance of 25, that is 5 blocks; the mob chases at 1.2 times base speed.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && distanceToSqr(target) <= 25.0;
            }
        });
        // Retaliates against attackers and alerts nearby mobs of the same type.
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        // Flees SQUALL-type monsters within 32 blocks at speed 1.0, or 1.2 when close; canUse
        // skips the goal when that type is not registered.
        goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Monster.class, 32.0F, 1.0, 1.2,
                type -> SQUALL.equals(BuiltInRegistries.ENTITY_TYPE.getKey(type.getType()))) {
            @Override
            public boolean canUse() {
                return BuiltInRegistries.ENTITY_TYPE.getOptional(SQUALL).isPresent() && super.canUse();
            }
        });
    }

    @Override
    protected void playStepSound(BlockPos position, BlockState state) {
        playSound(SoundEvents.CHAIN_PLACE, 0.15F, 1.0F);
    }

    /**
     * Looks the sound up by path in this mod's namespace at each call.
     */
    private SoundEvent sound(String name) {
        return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound("galvanitehurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("galvanitedeath");
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Lightning, wither and wither skull damage return false before super.hurt runs, so they
        // deal no damage and play no hurt effects.
        return !source.is(DamageTypes.LIGHTNING_BOLT) && !source.is(DamageTypes.WITHER)
                && !source.is(DamageTypes.WITHER_SKULL) && super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Only the first server-side call, after super.die has marked the entity dead, sets the
        // flag; the flag is saved so it persists across reloads.
        if (!dead || deathCommitted || !(level() instanceof ServerLevel)) return;
        deathCommitted = true;
    }

    // Experience is only remembered here and dropped once the body is removed in tickDeath.
    @Override
    protected void dropExperience(Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Because of the pre-increment, removal happens on the 20th death tick, with deathTime 1
        // to 19 returning early; isRemoved stops a second removal.
        if (++deathTime < 20 || isRemoved()) return;
        remove(Entity.RemovalReason.KILLED);
        // The flag is cleared before dropping so experience is released only once; an attacker
        // that is missing from the level resolves to null.
        if (!experiencePending || !(level() instanceof ServerLevel level)) return;
        experiencePending = false;
        super.dropExperience(experienceAttacker == null ? null : level.getEntity(experienceAttacker));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag data) {
        super.addAdditionalSaveData(data);
        data.putString("Texture", texture());
        data.putInt("RippleCooldown", cooldown);
        data.putInt("RippleMovementLock", movementLock);
        data.putBoolean("RippleDeathCommitted", deathCommitted);
        data.putBoolean("RippleExperiencePending", experiencePending);
        if (experienceAttacker != null) data.putUUID("RippleExperienceAttacker", experienceAttacker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag data) {
        super.readAdditionalSaveData(data);
        // Old saves that carry ForgeData but no NeoForgeData have it merged into the persistent
        // data tag.
        if (!data.contains("NeoForgeData", Tag.TAG_COMPOUND) && data.contains("ForgeData", Tag.TAG_COMPOUND)) {
            getPersistentData().merge(data.getCompound("ForgeData"));
        }
        // The current texture is kept when the key is absent.
        if (data.contains("Texture")) setTexture(data.getString("Texture"));
        // Clamping bounds edited or corrupt values; for example, a saved cooldown of 500 loads as
        // 180 and -3 loads as 0.
        cooldown = Math.clamp(data.getInt("RippleCooldown"), 0, 180);
        movementLock = Math.clamp(data.getInt("RippleMovementLock"), 0, 40);
        // The modifier is transient and not saved, so it is rebuilt from the loaded counter; as in
        // baseTick, only the server does this.
        if (!level().isClientSide) syncMovementLock();
        deathCommitted = data.getBoolean("RippleDeathCommitted");
        experiencePending = data.getBoolean("RippleExperiencePending");
        experienceAttacker = data.hasUUID("RippleExperienceAttacker")
                ? data.getUUID("RippleExperienceAttacker") : null;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its own state handler always returns STOP, so this controller plays only animations
        // triggered through setAnimation.
        AnimationController<RippleEntity> procedure =
                new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String animation : List.of("attack", "idle", "walk", "melee")) {
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        }
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // While a triggered animation plays, the movement loop stops so the two do not
            // overlap. Otherwise a limb swing of magnitude 0.15 or more counts as walking: -0.2
            // loops walk, while 0.1 loops idle when the entity is not moving.
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            return state.isMoving() || state.getLimbSwingAmount() <= -0.15F
                    || state.getLimbSwingAmount() >= 0.15F
                    ? state.setAndContinue(RawAnimation.begin().thenLoop("walk"))
                    : state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
