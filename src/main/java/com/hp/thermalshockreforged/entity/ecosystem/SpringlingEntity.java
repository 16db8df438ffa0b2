/*
 * Defines a tiny wandering mob with 2 health that strolls, looks around and floats in water. It
 * ignores fall damage, uses slime sounds, and stores a texture name in synced entity data, so the
 * client sees what the server sets. The texture name is saved under "Texture" and loaded back from
 * it. Two GeckoLib controllers share the animations: "procedure" plays only clips started through
 * setAnimation, and "movement" loops walk or idle from motion and stands aside while a triggered
 * clip runs.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class SpringlingEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced so client-side rendering can read the texture name that the server set. Its default
     * is supplied in defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SpringlingEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public SpringlingEntity(EntityType<? extends SpringlingEntity> type, Level level) {
        super(type, level);
        xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.MAX_HEALTH, 2.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The accessor must be defined here before texture() or setTexture can use it; an entity
        // loaded without a "Texture" tag keeps this default.
        builder.define(TEXTURE, "texturespringy");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * The name is looked up on the "procedure" controller, where only "idle" and "walk" are
     * registered as triggerable.
     */
    public void setAnimation(String animation) {
        triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence when goals compete for the same controls.
        goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        goalSelector.addGoal(3, new FloatGoal(this));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Fall damage is rejected before super.hurt runs, so it has no effect at all; every other
        // source goes through normal handling.
        return !source.is(DamageTypes.FALL) && super.hurt(source, amount);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SLIME_JUMP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The key check keeps the synced default when a save has no texture entry.
        if (tag.contains("Texture")) {
            setTexture(tag.getString("Texture"));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays nothing except triggered
        // clips, blending over 4 ticks.
        AnimationController<SpringlingEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        // Picks "walk" when the entity is moving or its limb swing is at least 0.15. For example,
        // a swing of 0.2 gives walk, and a swing of 0.1 while standing still gives idle. It stops
        // while a triggered clip plays, so the two controllers do not compete.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin()
                        .thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"))));
        // Built first because the movement predicate refers to it, but registered after the
        // movement controller.
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
