/*
 * Base monster for sootle variants. It drives GeckoLib animation through two controllers and
 * carries a texture name. The texture name lives in synced entity data, defaults to "sootling" and
 * is saved under "Texture". The movement controller loops the clip the subclass names in movement,
 * but stops while the procedure controller plays a triggered clip. setAnimation starts one of the
 * procedure clips by name.
 */
package com.hp.thermalshockreforged.entity.sootle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** GeckoLib host shared by the active and the buried sootle: a looping movement clip chosen by the subclass and one-shot procedure clips. */
public abstract class AbstractSootleEntity extends Monster implements GeoEntity {
    /**
     * Synced entity data, so clients render whatever texture name the server sets.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AbstractSootleEntity.class, EntityDataSerializers.STRING);
    /**
     * These are the only names registered as triggerable on the procedure controller. setAnimation
     * with any other name finds no clip there.
     */
    private static final String[] PROCEDURES = {"attack", "attack2", "alert"};
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    protected AbstractSootleEntity(EntityType<? extends AbstractSootleEntity> type, Level level, int xpReward) {
        super(type, level);
        // Stored in Mob's xpReward, so each subclass sets how much experience it drops.
        this.xpReward = xpReward;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    public String texture() { return this.entityData.get(TEXTURE); }
    public void setTexture(String texture) { this.entityData.set(TEXTURE, texture); }
    /**
     * Triggers the named clip on the "procedure" controller, which then overrides the movement
     * loop until the clip ends.
     */
    public void setAnimation(String animation) { this.triggerAnim("procedure", animation); }

    /** Name of the looping movement clip for the current animation state. */
    protected abstract String movement(AnimationState<?> state);

    /**
     * Every sootle starts with the texture name "sootling" until a setter or saved data changes
     * it.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "sootling"); }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate of this controller always stops, so it plays only triggered clips. 4 is
        // the blend length in ticks.
        AnimationController<AbstractSootleEntity> procedure = new AnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : PROCEDURES) procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        // Checked on every animation update: while a triggered clip runs, the loop stops, then
        // resumes with a 4-tick blend. For example, triggering "attack" interrupts the walk loop
        // until the attack clip finishes.
        controllers.add(new AnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(this.movement(state)))));
        controllers.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putString("Texture", this.texture()); }
    /**
     * A tag without "Texture" leaves the synced default in place.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); if (tag.contains("Texture")) this.setTexture(tag.getString("Texture")); }
}
