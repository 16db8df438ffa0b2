/*
 * Base class for GeckoLib-animated combat items. On the server, each stack is given a GeckoLib id,
 * and subclasses call animate to fire the one-shot "1" animation for that stack. Two controllers
 * share the item. "procedure" plays only when triggered, and "idle" loops "0" whenever no
 * triggered animation is running, so the loop gives way to the attack animation and resumes after
 * it. Animation managers live in a CombatAnimationCache, which callers trim with pruneAnimations
 * or empty with clearAnimations.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public abstract class AnimatedCombatItem extends Item implements GeoItem {
    private final CombatAnimationCache animations =
            new CombatAnimationCache(this);

    protected AnimatedCombatItem(Properties properties) {
        super(properties);
        // Registers the item with GeckoLib so that triggerAnim calls made on the server are synced
        // for it.
        GeoItem.registerSyncedAnimatable(this);
    }

    public abstract String modelName();

    public abstract String textureName();

    @Override
    public boolean shouldCauseReequipAnimation(
            ItemStack oldStack,
            ItemStack newStack,
            boolean slotChanged
    ) {
        // Returning false stops the held item from replaying its equip animation when only the
        // stack's data changes.
        return false;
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
        // Ids are assigned only on the server, and doing it every tick means a stack already has
        // one before animate needs it.
        if (level instanceof ServerLevel server) {
            GeoItem.getOrAssignId(stack, server);
        }
    }

    protected void animate(LivingEntity owner, ItemStack stack) {
        if (owner.level() instanceof ServerLevel server) {
            // Triggers the "1" animation on the "procedure" controller for this stack's id; on a
            // client level nothing happens.
            triggerAnim(owner, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        }
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // With a 0-tick transition and a predicate that always stops, this controller plays only
        // triggered animations.
        AnimationController<AnimatedCombatItem> procedure =
                new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                        .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // Checks the procedure controller on each evaluation, so the idle loop stops while the
        // triggered animation runs.
        controllers.add(new AnimationController<AnimatedCombatItem>(
                this,
                "idle",
                0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
