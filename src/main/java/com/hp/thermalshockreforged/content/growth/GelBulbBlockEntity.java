/*
 * Animated, inventory-holding block entity for the gel bulb, whose blockstate property ANIMATION
 * selects what plays. Writing a nonzero value to that property starts a one-shot animation named
 * by that number. When that controller reports it has stopped, the entity writes 0 back to the
 * block, and the idle controller resumes its loop. Inventory behaviour comes from the farm base
 * class.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Gel bulb with two GeckoLib controllers: an idle loop while the ANIMATION
 * property is 0, and a one-shot animation named after the property's value
 * that resets the property to 0 once it has finished. */
public final class GelBulbBlockEntity extends FarmInventoryBlockEntity implements GeoBlockEntity {
    /**
     * GeckoLib keeps this instance's animation state here, and getAnimatableInstanceCache returns
     * this same cache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last property value the procedure controller saw, as text, where "0" means nothing is
     * requested; comparing against it separates a new request, which needs a reset, from one
     * already playing.
     */
    private String previousAnimation = "0";

    public GelBulbBlockEntity(BlockPos pos, BlockState state) {
        super(GrowthContent.GEL_ENTITY.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, state ->
                getBlockState().getValue(GelBulbBlock.ANIMATION) == 0
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP));
        controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(GelBulbBlock.ANIMATION));
            // True when nothing is requested, or when the controller is still running the same
            // request; for example, property 2 seen again mid-play falls through and keeps
            // playing.
            if ((requested.equals("0") || state.getController().getAnimationState() != AnimationController.State.STOPPED)
                    && (requested.equals(previousAnimation) || requested.equals("0"))) {
                if (requested.equals("0")) {
                    previousAnimation = "0";
                    return PlayState.STOP;
                }
            } else {
                if (!requested.equals(previousAnimation)) {
                    state.getController().forceAnimationReset();
                }
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                // Reached once the one-shot has finished, for example "2" stopped: the property
                // returns to 0 and the controller is reset so the same number can play again
                // later.
                if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                    if (level != null) {
                        level.setBlock(worldPosition, getBlockState().setValue(GelBulbBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    }
                    state.getController().forceAnimationReset();
                }
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
