/*
 * Animated block item for geo crop kinds, registered by FarmingContent in place of a plain block
 * item. Its one GeckoLib controller loops animation "0" for six listed kinds. Any other kind,
 * which among geo kinds is only FROST_LOTUS, falls to the default case. That case continues
 * without ever setting an animation.
 */
package com.hp.thermalshockreforged.content.farming;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GeoCropItem extends BlockItem implements GeoItem {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public final CropKind kind;

    public GeoCropItem(Block block, CropKind kind) {
        // Uses default item properties, so stack size and other settings are the BlockItem
        // defaults.
        super(block, new Properties());
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController<>(this, "controller", 0, state -> switch (kind) {
            case ANCIENT_SKORIO, ANCIENT_BARBUBBLE, DEWLEAF, HEARTHFLY_BRANCH, NEOFLORM, VOLATINE ->
                    state.setAndContinue(RawAnimation.begin().thenLoop("0"));
            default -> PlayState.CONTINUE;
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
