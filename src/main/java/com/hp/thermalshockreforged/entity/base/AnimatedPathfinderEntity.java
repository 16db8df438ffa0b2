/*
 * Base for PathfinderMob subclasses with the same setup as the animated monster base. A texture
 * name set on the server reaches clients through synced entity data, and GeckoLib runs a looping
 * movement controller alongside a trigger-only procedure controller. Death is stretched out: the
 * vanilla experience drop is replaced by a pending flag plus the attacker's UUID. After
 * deathDuration ticks, tickDeath removes the mob and only then drops experience, credited to that
 * attacker if it is still loaded. The texture and the pending drop are both kept in the save tag,
 * so a mob unloaded while dying still pays out once after reload.
 */
package com.hp.thermalshockreforged.entity.base;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib host for animated pathfinder mobs. Clips listed in
 * {@link #procedureAnimations()} can be triggered on the procedure
 * controller, which pauses the movement controller while it plays.
 */
public abstract class AnimatedPathfinderEntity extends PathfinderMob implements GeoEntity {
    /**
     * Texture name kept in synced entity data so clients can read what the server sets.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            AnimatedPathfinderEntity.class, EntityDataSerializers.STRING);

    /**
     * GeckoLib per-entity animation state, returned from getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * True between the deferred drop request and the payout in tickDeath.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    protected AnimatedPathfinderEntity(EntityType<? extends AnimatedPathfinderEntity> type, Level level,
            String texture, int experience) {
        super(type, level);
        // TEXTURE is already defined here because the Entity constructor calls defineSynchedData
        // before this line runs.
        entityData.set(TEXTURE, texture);
        this.xpReward = experience;
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { entityData.set(TEXTURE, texture); }
    /**
     * Overridable clip list; only names listed here are registered as triggerable and accepted by
     * triggerProcedure.
     */
    protected List<String> procedureAnimations() { return List.of("idle", "walk"); }
    protected String movementAnimation(boolean moving) { return moving ? "walk" : "idle"; }
    protected int animationTransitionTicks() { return 4; }
    /**
     * Death animation length in ticks; removal and the experience drop wait for it.
     */
    protected int deathDuration() { return 20; }

    public void triggerProcedure(String animation) {
        // Names outside procedureAnimations, and null, are silently ignored.
        if (animation != null && procedureAnimations().contains(animation)) triggerAnim("procedure", animation);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(TEXTURE, "");
    }
    @Override public void aiStep() { super.aiStep(); updateSwingTime(); }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<AnimatedPathfinderEntity> procedure = new AnimationController<>(this, "procedure",
                animationTransitionTicks(), state -> PlayState.STOP);
        for (String clip : procedureAnimations()) procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        controllers.add(new AnimationController<>(this, "movement", animationTransitionTicks(), state -> {
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            // A limb swing of at least 0.15 in either direction counts as moving even when
            // isMoving is false; for example -0.3 plays walk and 0.05 plays idle.
            boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F;
            return state.setAndContinue(RawAnimation.begin().thenLoop(movementAnimation(moving)));
        }));
        // Registered after the movement controller, which checks it through the captured local.
        controllers.add(procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }

    @Override protected void dropExperience(Entity attacker) {
        // Only remembers that experience is owed and to whom; the actual drop happens in
        // tickDeath.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override protected void tickDeath() {
        // With the default duration, calls 1 to 19 return here and the 20th removes the mob; an
        // already removed mob also stops here.
        if (++deathTime < deathDuration() || isRemoved()) return;
        remove(RemovalReason.KILLED);
        if (experiencePending && level() instanceof ServerLevel server) {
            // Reset before paying out so the drop cannot repeat; the attacker UUID is resolved
            // again and passes null if that entity is gone.
            experiencePending = false;
            super.dropExperience(experienceAttacker == null ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putString("Texture", texture());
        tag.putBoolean("AnimatedExperiencePending", experiencePending);
        // The attacker is written only when known, so the load below yields null when it was
        // absent.
        if (experienceAttacker != null) tag.putUUID("AnimatedExperienceAttacker", experienceAttacker);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        // A missing Texture key keeps the value given in the constructor.
        super.readAdditionalSaveData(tag); if (tag.contains("Texture")) setTexture(tag.getString("Texture"));
        experiencePending = tag.getBoolean("AnimatedExperiencePending");
        experienceAttacker = tag.hasUUID("AnimatedExperienceAttacker")
                ? tag.getUUID("AnimatedExperienceAttacker") : null;
    }
}
