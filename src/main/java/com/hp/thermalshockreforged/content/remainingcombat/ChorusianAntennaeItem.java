/*
 * Helmet armor with GeckoLib animations that are requested through the stack's custom data. A
 * "geckoAnim" string in CUSTOM_DATA names an animation to play once, and the value "empty" cancels
 * whatever is playing. Two controllers share a two-slot array. The procedure controller records
 * the last request and the running animation, and the idle controller loops "0" only while nothing
 * is running. Ids are assigned on the server at each inventory tick, and managers are kept in a
 * CombatAnimationCache.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;

public final class ChorusianAntennaeItem extends ArmorItem implements GeoItem {
    private final CombatAnimationCache animations =
            new CombatAnimationCache(this);

    public ChorusianAntennaeItem() {
        // 275 durability, with armor values taken from ANTENNAE_MATERIAL.
        super(
                RemainingCombatContent.ANTENNAE_MATERIAL,
                ArmorItem.Type.HELMET,
                new Properties().durability(275)
        );
    }

    @Override
    public void inventoryTick(
            ItemStack stack,
            Level level,
            Entity entity,
            int slot,
            boolean selected
    ) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Assigning the id on every server tick gives the worn or carried stack an id before any
        // animation needs it.
        if (level instanceof ServerLevel server) {
            GeoItem.getOrAssignId(stack, server);
        }
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> lines,
            TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, lines, flag);
        lines.add(Component.translatable(
                "item.thermal_shock_reforged.chorusian_antennae_helmet.description_0"
        ));
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // [0]: last requested animation, [1]: animation currently playing
        String[] previous = {"", ""};
        // Idle loop with a 5-tick blend. It stops as soon as the running slot holds a name and
        // resumes once the slot is cleared.
        controllers.add(new AnimationController<ChorusianAntennaeItem>(
                this,
                "controller",
                5,
                state -> previous[1].isEmpty()
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP
        ));
        controllers.add(new AnimationController<ChorusianAntennaeItem>(
                this,
                "procedureController",
                5,
                state -> {
                    ItemStack stack = state.getData(DataTickets.ITEMSTACK);
                    // A missing stack or a missing key yields "", which counts as no request.
                    String request = stack == null
                            ? ""
                            : stack.getOrDefault(
                                    DataComponents.CUSTOM_DATA,
                                    CustomData.EMPTY
                            ).copyTag().getString("geckoAnim");
                    // "empty" is a cancel command. It resets a running animation and clears both
                    // slots, so the same name can be requested again later.
                    if (request.equals("empty")) {
                        if (!previous[1].isEmpty()) {
                            state.getController().forceAnimationReset();
                            ThermalShockReforged.LOGGER.debug(
                                    "External antennae armor animation cancelled: animation={}",
                                    previous[1]
                            );
                        }
                        previous[0] = "";
                        previous[1] = "";
                        return PlayState.STOP;
                    }
                    // A request starts only when it differs from the previous evaluation's
                    // request. For example, "2" seen twice in a row starts once, while "2", "",
                    // "2" starts it twice.
                    if (!request.isEmpty() && !request.equals(previous[0])) {
                        // Resetting first makes the new animation start from its beginning even if
                        // another one is running.
                        state.getController().forceAnimationReset();
                        state.getController().setAnimation(RawAnimation.begin().thenPlay(request));
                        previous[1] = request;
                    } else if (state.getController().getAnimationState() ==
                            AnimationController.State.STOPPED) {
                        // When the play-once animation has finished, clearing the running slot
                        // hands control back to the idle loop.
                        previous[1] = "";
                    }
                    previous[0] = request;
                    // CONTINUE keeps the requested animation running; once nothing is running, the
                    // controller returns STOP.
                    return previous[1].isEmpty()
                            ? PlayState.STOP
                            : PlayState.CONTINUE;
                }
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
