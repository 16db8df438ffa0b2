/*
 * Defines a stationary one-health mob. Touching a player launches them, and the first server-side
 * touch also starts SpringFadeEntity's delayed removal. The synced POPPED flag records that a fade
 * task exists, so later touches only launch. The flag and the texture name are both saved with the
 * entity. Two GeckoLib controllers share animation 2: one plays it on trigger, the other plays it
 * while dying and otherwise loops 1.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Inert springslime that launches players upward on contact.
 *
 * <p>The first touch on the server marks the slime as popped and schedules a
 * {@link SpringFadeEntity} that removes it later. Every touch plays the {@code 2} animation and
 * launches the player; the client applies the launch to the local player immediately as well.</p>
 */
public final class SpringslimeEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced boolean, set true only after SpringFadeEntity.submit succeeds, so repeated touches do
     * not submit more fade tasks.
     */
    private static final EntityDataAccessor<Boolean> POPPED =
            SynchedEntityData.defineId(SpringslimeEntity.class, EntityDataSerializers.BOOLEAN);
    /** Texture variant name, saved with the entity. */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(SpringslimeEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public SpringslimeEntity(EntityType<? extends SpringslimeEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
    }

    /**
     * With health 1, any damage that lands kills it. Zero speed and full knockback resistance keep
     * it in place.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1D).add(Attributes.MOVEMENT_SPEED, 0D)
                .add(Attributes.ARMOR, 0D).add(Attributes.ATTACK_DAMAGE, 0D)
                .add(Attributes.FOLLOW_RANGE, 16D).add(Attributes.KNOCKBACK_RESISTANCE, 1D)
                .add(Attributes.STEP_HEIGHT, 0D);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(POPPED, false);
        data.define(TEXTURE, "new_splat");
    }

    /**
     * No goals, so the mob never moves or acts on its own.
     */
    @Override protected void registerGoals() {}
    public String texture() { return this.entityData.get(TEXTURE); }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Fall damage returns false without calling super, so landing never hurts it.
        return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SLIME_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SLIME_DEATH; }
    @Override protected void tickDeath() {
        // Counts death ticks and removes the slime when the count reaches 15.
        if (++this.deathTime >= 15) this.remove(Entity.RemovalReason.KILLED);
    }

    /** Launches the touching player and plays the pop animation. */
    @Override public void playerTouch(Player player) {
        super.playerTouch(player);
        // A dying slime launches nobody and starts no fade.
        if (!this.isAlive()) return;
        if (this.level().isClientSide) {
            // Only the local player is moved on the client, which gives an immediate launch.
            // Copies of other players are left to the server.
            if (player.isLocalPlayer()) {
                // Replaces the whole velocity, so horizontal momentum is dropped and the player
                // rises at 1.4 blocks per tick.
                player.setDeltaMovement(0D, 1.4D, 0D);
                this.triggerAnim("procedure", "2");
            }
            return;
        }
        if (!(this.level() instanceof ServerLevel level)) return;
        // The first touch to get here submits the fade task; later touches go straight to the
        // launch.
        if (!this.entityData.get(POPPED)) {
            // Only mark as popped once the fade task has been added.
            if (!SpringFadeEntity.submit(level, this)) return;
            // If submit failed, the return above means this touch launches nothing and the next
            // touch retries.
            this.entityData.set(POPPED, true);
        }
        this.triggerAnim("procedure", "2");
        ThermalShockReforged.LOGGER.debug(
                "Springslime collision animation triggered: entity={}, player={}, popped={}",
                this.getUUID(), player.getUUID(), this.entityData.get(POPPED));
        player.setDeltaMovement(0D, 1.4D, 0D);
        // Marks the velocity for sending to the player's client, which otherwise drives its own
        // motion.
        player.hurtMarked = true;
        // A null player argument plays the squish for every nearby player, the toucher included.
        level.playSound(null, this.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.NEUTRAL, 1F, 1F);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", this.texture());
        // Saving POPPED stops a reloaded slime from submitting a second fade task.
        tag.putBoolean("SpringPopped", this.entityData.get(POPPED));
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing Texture key keeps the current value, which is new_splat on a fresh entity.
        if (tag.contains("Texture")) this.entityData.set(TEXTURE, tag.getString("Texture"));
        this.entityData.set(POPPED, tag.getBoolean("SpringPopped"));
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Built first because the movement controller's lambda reads its state. Its own handler
        // returns STOP, so it plays only when triggerAnim names 2.
        AnimationController<SpringslimeEntity> procedure = new AnimationController<SpringslimeEntity>(
                this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("2", RawAnimation.begin().thenPlay("2"));
        // Stops while a triggered animation runs, plays 2 while dying and otherwise loops 1. The 4
        // is the transition length in ticks.
        registrar.add(new AnimationController<SpringslimeEntity>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                        : this.isDeadOrDying() ? state.setAndContinue(RawAnimation.begin().thenPlay("2"))
                        : state.setAndContinue(RawAnimation.begin().thenLoop("1"))));
        registrar.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
