/*
 * A placeable block item for one decor kind that is also a GeckoLib animated item. A fixed set of
 * kinds loops animation "0" while shown as an item, and every other kind leaves its controller
 * idle. Multi-part kinds refuse to be placed unless their block reports room for all parts. The
 * fabricator and extractor items add one extra translated tooltip line.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GeoDecorItem extends BlockItem implements GeoItem {
    /**
     * The animation cache is bound to this item, so every stack of the kind shares it.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public final GeoDecorKind kind;

    public GeoDecorItem(Block block, GeoDecorKind kind, Item.Properties properties) {
        super(block, properties);
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations with no blending. Kinds outside the list
        // return CONTINUE without ever setting an animation, so nothing plays for them.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> switch (kind) {
            case ATLAS, GRAND_BLASPHEMER, PYLON_CORE, EXTRACTOR, WORLD_TOUR_TROPHY,
                    PYROGENIC_PYLON_CORE, SPIDER_LILIES, ICEBREAKER ->
                    state.setAndContinue(RawAnimation.begin().thenLoop("0"));
            default -> PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = super.getPlacementState(context);
        // This keeps the vanilla result when there is no state, when the kind has no extra parts,
        // or when the block is not a GeoDecorBlock.
        if (state == null || kind.parts.isEmpty() || !(getBlock() instanceof GeoDecorBlock block)) {
            return state;
        }
        // Multi-part decor can only be placed where all of its parts fit.
        return block.hasRoom(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (kind == GeoDecorKind.FABRICATOR || kind == GeoDecorKind.EXTRACTOR) {
            // For the extractor, for example, the key becomes
            // block.thermal_shock_reforged.<extractor id>.description_0.
            tooltip.add(Component.translatable(
                    "block.thermal_shock_reforged." + kind.id + ".description_0"));
        }
    }
}
