/*
 * Block entity that adds a GeckoLib animated model to the nine-slot farm inventory. One controller
 * loops the idle animation for as long as the entity exists, and GeckoLib reads its state from the
 * per-instance cache.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Nine-slot inventory whose GeckoLib model loops its idle animation "0". */
public class AnimatedInventoryBlockEntity extends FarmInventoryBlockEntity implements GeoBlockEntity {
    /**
     * Each block entity keeps its own animation cache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public AnimatedInventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition of 0 ticks starts the loop immediately. Because setAndContinue never stops,
        // the idle animation plays without end.
        controllers.add(new AnimationController<>(this, "controller", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
