/*
 * Block entity for geo crop kinds that GeckoLib animates from the ANIMATION property of its block
 * state. The idle controller loops animation "0" while the property is 0. The procedure controller
 * plays a numbered animation when the property is non-zero. It uses previousAnimation to detect a
 * new request, and writes the property back to 0 once the animation has stopped. Its type comes
 * from FarmingContent.cropEntity(kind), so only geo kinds can construct it.
 */
package com.hp.thermalshockreforged.content.farming;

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

public final class GeoCropBlockEntity extends FarmInventoryBlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Starts at "0", so the first non-zero request counts as a change and resets the controller.
     */
    private String previousAnimation = "0";
    public final CropKind kind;

    public GeoCropBlockEntity(CropKind kind, BlockPos pos, BlockState state) {
        super(FarmingContent.cropEntity(kind), pos, state);
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, state -> getBlockState().getValue(GeoCropBlock.ANIMATION) == 0
                ? state.setAndContinue(RawAnimation.begin().thenLoop("0")) : PlayState.STOP));
        // Plays the animation requested by the block state once, then sets the state back to idle ("0").
        controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(GeoCropBlock.ANIMATION));
            // Example: the property becomes 2 while previousAnimation is "0". The second clause
            // holds, so the controller resets and plays "2" once. When a later tick finds it
            // STOPPED, the first clause holds, the property is set to 0 and the controller resets.
            // The next tick then takes the "0" branch and stops.
            if ((!requested.equals("0") && state.getController().getAnimationState() == AnimationController.State.STOPPED)
                    || (!requested.equals(previousAnimation) && !requested.equals("0"))) {
                if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
                    // level is null before the entity is placed in a world, and then nothing is
                    // written back.
                    if (level != null) level.setBlock(worldPosition, getBlockState().setValue(GeoCropBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                previousAnimation = "0";
                return PlayState.STOP;
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
