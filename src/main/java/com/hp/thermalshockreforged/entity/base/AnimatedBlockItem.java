/*
 * A block item that GeckoLib can draw as an animated model. It registers a single controller that
 * loops animation "0" and gives GeckoLib its own instance cache.
 */
package com.hp.thermalshockreforged.entity.base;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Block item drawn with the block's GeckoLib model, looping its idle animation "0". */
public class AnimatedBlockItem extends BlockItem implements GeoItem {
    /**
     * One cache per item instance; GeckoLib keeps the animation state in it.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public AnimatedBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 starts the loop with no blending, and setAndContinue keeps it
        // playing on every frame.
        controllers.add(new AnimationController<>(this, "controller", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
