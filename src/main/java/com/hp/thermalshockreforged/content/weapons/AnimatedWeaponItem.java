/*
 * Shared base for GeckoLib weapons. Subclasses play the "1" animation on the "procedure"
 * controller through triggerAnim and the stack's id, and the "idle" controller stops its loop
 * while that runs. Registering as a synced animatable lets these server-side triggers reach
 * clients. Stacks receive ids on the server as they tick in inventories, and the trigger calls in
 * subclasses also assign an id when one is missing.
 */
package com.hp.thermalshockreforged.content.weapons;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * GeckoLib weapon that loops its idle animation "0" and plays the triggered "1" over it; its stacks get
 * their animation id on the server and their animation states are kept in a bounded cache.
 */
public abstract class AnimatedWeaponItem extends Item implements GeoItem {
    /**
     * Holds the animation state for this item's stacks; pruneAnimations and clearAnimations pass
     * straight through to it.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    protected AnimatedWeaponItem(Properties properties) {
        super(properties);
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false stops the held item from bobbing back into view whenever stack data
        // changes, such as id assignment or the durability lost on each use.
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Gives each stack in a server-side inventory a GeckoLib id before it is used.
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
    }

    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always stops, so this controller plays nothing except an animation
        // triggered on it; a transition time of 0 makes the switch instant.
        AnimationController<AnimatedWeaponItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        procedure.triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        // Idle loops "0" while no triggered animation is running on "procedure" and halts during
        // one, so the two animations never play together.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
