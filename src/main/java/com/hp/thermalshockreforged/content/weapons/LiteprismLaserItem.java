/*
 * Defines an animated laser gun item whose left swing fires a beam line and spends ammunition, on
 * the server only. A swing first passes the cooldown and ammo checks. It then sets a short
 * cooldown, triggers animation "1" on the "procedure" controller, plays the firing sound, asks
 * LiteprismBeamEntity to fire, and removes one round. Each inventory tick keeps a GeckoLib
 * instance id on the stack and, while the item is selected, refreshes the no-melee state.
 * Animation instances live in a bounded cache that callers can prune or clear.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public final class LiteprismLaserItem extends Item implements GeoItem {
    /**
     * Holds the GeckoLib animation instances for all stacks of this item, and is what
     * getAnimatableInstanceCache hands back.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public LiteprismLaserItem() {
        super(new Item.Properties().durability(1000).rarity(Rarity.UNCOMMON));
        // Registering as a synced animatable lets animations triggered on the server play on
        // clients. It runs once per item instance, in the constructor.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false stops the held model from replaying its equip animation when the stack
        // changes, for example on a durability or data update.
        return false;
    }

    @Override
    public int getEnchantmentValue() {
        return 5;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Use lasts 20 ticks. The firing path below runs on swing, not on use.
        return 20;
    }

    /**
     * Left click fires a laser line, consuming one specialized round outside creative mode.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // Only a player on the server can fire, and only while this item is off cooldown. Every
        // exit returns false, so the ordinary swing still takes place.
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel level)
                || player.getCooldowns().isOnCooldown(this))
            return false;
        Item ammo = MaterialContent.items().get("specialized_round").get();
        // Creative players skip the ammo check. Everyone else needs at least one specialized round
        // somewhere in the inventory; without one nothing happens and no cooldown is set.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo)))
            return false;
        // The 5-tick cooldown is set before firing, so any swing in the next 5 ticks stops at the
        // check above.
        player.getCooldowns().addCooldown(this, 5);
        // getOrAssignId gives the stack a GeckoLib id if it has none yet, so the trigger reaches
        // this stack's animation.
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, player.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.fromNamespaceAndPath(
                                "thermal_shock_reforged", "laser_fires")
                ),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        // The returned segment count is used only in the debug log below.
        int segments = LiteprismBeamEntity.fireWeaponLine(level, player);
        if (!player.getAbilities().instabuild) {
            // Removes at most one matching round, searching the crafting grid slots as well as the
            // inventory. It runs only after the beam has been fired.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Liteprism laser fired: player={}, hand={}, segments={}", player.getUUID(), hand, segments);
        return false;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Assigning the id on every server tick means a stack kept in an inventory already carries
        // one when a swing triggers an animation.
        if (level instanceof ServerLevel serverLevel) GeoItem.getOrAssignId(stack, serverLevel);
        // Runs only while this stack is in the selected slot, so the no-melee state is refreshed
        // for as long as the gun is held.
        if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Adds four translated lines, description_0 to description_3, under this item's fixed key.
        for (int index = 0; index < 4; index++) {
            tooltip.add(Component.translatable("item.thermal_shock_reforged.liteprism_laser.description_" + index));
        }
    }

    /**
     * Delegates to the bounded cache for callers outside the item, as clearAnimations does below.
     */
    public void pruneAnimations() {
        animations.prune();
    }

    public void clearAnimations() {
        animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays only animations started
        // through triggerAnim, here "1" and "2", with a transition of 0 ticks.
        AnimationController<LiteprismLaserItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String animation : List.of("1", "2"))
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        controllers.add(procedure);
        // The idle controller loops "0" except while the procedure controller is playing a
        // triggered animation, so the two never play together.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returning the bounded cache makes GeckoLib store this item's animation instances there.
        return animations;
    }
}
