/*
 * Item whose swing dashes the wielder along their horizontal look direction and starts a
 * BuzzsawSweepEntity that cuts around them. The client applies the cooldown and dash itself. The
 * server creates the sweep and, only if that succeeds, sets the cooldown, plays the animation and
 * sound, repeats the dash, cuts once right away and shows smoke. Later cuts come from the sweep's
 * own end-tick callbacks.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/** Swinging dashes the wielder forward and starts a short sweep that cuts nearby entities. */
public final class BuzzsawItem extends Item implements GeoItem {
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);
    public BuzzsawItem() { super(new Properties().durability(1350).rarity(Rarity.UNCOMMON)); GeoItem.registerSyncedAnimatable(this); }
    @Override public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return false; }
    @Override public int getEnchantmentValue() { return 5; }

    @Override public boolean onEntitySwing(ItemStack stack, LivingEntity attacker, InteractionHand hand) {
        // A dead wielder or a player on cooldown does nothing on either side.
        if (!attacker.isAlive() || attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) return false;
        // The dash keeps the look vector's x and z and fixes y at 0.1, so looking straight up or
        // down gives almost no horizontal push. Returning here keeps the client out of the server
        // steps below.
        if (attacker.level().isClientSide) { if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 11); Vec3 look = attacker.getLookAngle(); attacker.setDeltaMovement(new Vec3(look.x, 0.1, look.z)); attacker.hasImpulse = true; return false; }
        if (!(attacker.level() instanceof ServerLevel level)) return false;
        BuzzsawSweepEntity sweep = BuzzsawSweepEntity.submit(level, attacker);
        // If the sweep cannot be created or added, the swing ends before any cooldown, animation
        // or damage.
        if (sweep == null) return false;
        if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 11);
        triggerAnim(attacker, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        level.playSound(null, attacker.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "buzzsaw")), SoundSource.NEUTRAL, 0.7F, 1.0F);
        Vec3 look = attacker.getLookAngle();
        attacker.setDeltaMovement(new Vec3(look.x, 0.1, look.z)); attacker.hasImpulse = true;
        // hurtMarked makes the server send the new velocity to clients; this immediate cut comes
        // before the sweep's own end-tick cuts.
        attacker.hurtMarked = true; sweep.cut(level, attacker);
        // With a count of 0, one particle is sent and the offsets act as its motion, so the smoke
        // rises straight up at speed 1.
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, attacker.getX(), attacker.getY(), attacker.getZ(), 0, 0.0, 0.1, 0.0, 1.0);
        ThermalShockReforged.LOGGER.debug("Buzzsaw sweep started: owner={}, entityId={}, hand={}, task={}", attacker.getUUID(), attacker.getId(), hand, sweep.getUUID());
        return false;
    }
    /**
     * Assigns the stack's animation id on the server and refreshes the no-melee state while the
     * item is selected.
     */
    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { super.inventoryTick(stack, level, entity, slot, selected); if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server); if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living); }
    /**
     * Adds two translated description lines, with suffixes 0 and 1.
     */
    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) { super.appendHoverText(stack, context, tooltip, flag); for (int index = 0; index < 2; index++) tooltip.add(Component.translatable("item.thermal_shock_reforged.buzzsaw.description_" + index)); }
    public void pruneAnimations() { animations.prune(); }
    public void clearAnimations() { animations.clear(); }
    /**
     * Same controller pair as the lantern: a procedure controller that only plays triggered
     * animation 1, and an idle loop 0 that stops while 1 runs.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { AnimationController<BuzzsawItem> attack = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP).triggerableAnim("1", RawAnimation.begin().thenPlay("1")); controllers.add(attack); controllers.add(new AnimationController<>(this, "idle", 0, state -> attack.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0")))); }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
