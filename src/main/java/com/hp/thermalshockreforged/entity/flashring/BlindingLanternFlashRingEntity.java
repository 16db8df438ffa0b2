/*
 * An entity that exists only to be drawn. It does not collide with blocks and ignores gravity. Its
 * GeckoLib controller plays "flash" once, and the server removes it after 20 ticks. It defines no
 * synched data and adds nothing to the save.
 */
package com.hp.thermalshockreforged.entity.flashring;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Short-lived visual ring: plays its flash animation once, then removes itself. */
public final class BlindingLanternFlashRingEntity extends Entity implements GeoEntity {
    /**
     * 20 ticks, one second at the normal rate, caps how long the ring stays.
     */
    private static final int LIFETIME = 20;
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public BlindingLanternFlashRingEntity(EntityType<? extends BlindingLanternFlashRingEntity> type, Level level) {
        super(type, level);
        // Without physics it passes through blocks instead of colliding with them.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public String texture() {
        return "lantern_flash_ring";
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards it; clients remove it when they are told.
        if (!level().isClientSide && tickCount >= LIFETIME) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // thenPlay runs "flash" once without looping, and a zero transition starts it at once.
        controllers.add(new AnimationController<>(this, "flash", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenPlay("flash"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
