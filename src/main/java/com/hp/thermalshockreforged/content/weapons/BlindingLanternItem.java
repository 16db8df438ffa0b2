/*
 * Item whose swing, handled on the server, puts player wielders on cooldown, plays the triggered
 * animation and releases a flash: particles, a flash-ring entity, a sound, and damage plus a stun
 * on everything nearby. Animation state comes from a BoundedItemAnimationCache shared by all
 * stacks and keyed by the id GeoItem assigns to each stack in inventoryTick. Two controllers split
 * the model's animations between a looping idle and the one-shot attack.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/** Swinging releases a flash around the wielder that damages and stuns nearby entities. */
public final class BlindingLanternItem extends Item implements GeoItem {
    private static final ResourceLocation SOUND = ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "lanternflashattack");
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);
    public BlindingLanternItem() { super(new Properties().durability(565).rarity(Rarity.UNCOMMON)); GeoItem.registerSyncedAnimatable(this); }
    /**
     * Keeps the hand from dipping again when the held stack's data changes, for example after
     * durability loss or id assignment.
     */
    @Override public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return false; }
    @Override public int getEnchantmentValue() { return 6; }
    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) { super.appendHoverText(stack, context, tooltip, flag); tooltip.add(Component.translatable("tooltip.thermal_shock_reforged.blinding_lantern.effect")); }
    /**
     * Assigning the id on the server lets triggerAnim later address this exact stack; the no-melee
     * refresh repeats each tick only while the item is selected.
     */
    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { super.inventoryTick(stack, level, entity, slot, selected); if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server); if (selected && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living); }

    @Override public boolean onEntitySwing(ItemStack stack, LivingEntity attacker, InteractionHand hand) {
        // Clients return at once, so the cooldown, damage and effects below are decided only on
        // the server.
        if (!(attacker.level() instanceof ServerLevel level)) return false;
        // A player still on cooldown gets no flash; non-player wielders are never put on cooldown,
        // so they can flash on every swing.
        if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) return false;
        if (attacker instanceof Player p) p.getCooldowns().addCooldown(this, 265);
        triggerAnim(attacker, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        Vec3 center = attacker.position();
        level.sendParticles(ParticleTypes.FLASH, center.x, center.y, center.z, 45, 5.0, 5.0, 5.0, 0.3);
        BlindingLanternFlashRingEntity ring = BlindingLanternFlashRingContent.FLASH_RING.get().create(level); if (ring != null) { ring.setPos(center); level.addFreshEntity(ring); }
        level.playSound(null, attacker.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(SOUND), SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Selects every entity within 6 blocks on each axis of the wielder's position, a 12-block
        // cube, except the wielder and tamed animals, sorted nearest first.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(6.0), entity -> entity != attacker && (!(entity instanceof TamableAnimal pet) || !pet.isTame())).stream().sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(center))).toList();
        // Every target takes 3 generic damage; only living targets are also Stunned for 60 ticks
        // at amplifier 1, with the ambient and visible flags off.
        for (Entity target : targets) { target.hurt(level.damageSources().generic(), 3.0F); if (target instanceof LivingEntity living) living.addEffect(new MobEffectInstance(StatusContent.STUNNED, 60, 1, false, false)); }
        // Returning false does not cancel the normal swing.
        return false;
    }
    public void pruneAnimations() { animations.prune(); }
    public void clearAnimations() { animations.clear(); }
    /**
     * The procedure controller never plays on its own and only runs triggered animation 1; the
     * idle controller loops 0 but stops while 1 is playing, so the two never overlap.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { AnimationController<BlindingLanternItem> oneShot = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP).triggerableAnim("1", RawAnimation.begin().thenPlay("1")); controllers.add(oneShot); controllers.add(new AnimationController<>(this, "idle", 0, state -> oneShot.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0")))); }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
