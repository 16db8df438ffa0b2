/*
 * Defines the thistle bow, a GeckoLib-animated weapon that fires ThistleBeamEntity lines at the
 * cost of one specialized round per firing. Starting to use it, each tick of use and each swing
 * all call the same fire method, and the 11-tick cooldown limits how often any of them can shoot.
 * fire charges the cooldown and the round only when at least one beam was emitted.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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

public final class ThistleBowItem extends Item implements GeoItem {
	private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

	public ThistleBowItem() {
		// Durability 1000 and uncommon rarity.
		super(new Properties().durability(1000).rarity(Rarity.UNCOMMON));
		GeoItem.registerSyncedAnimatable(this);
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public int getEnchantmentValue() {
		return 5;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// A use lasts 20 ticks, so with the 11-tick cooldown about two shots fit into one hold.
		return 20;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
		var stack = player.getItemInHand(hand);
		// Use starts before the first shot, so onUseTick can keep firing while the button is held.
		player.startUsingItem(hand);
		fire(player, stack);
		// Returns consume whether or not the shot fired, so the use goes on even while the item is
		// on cooldown.
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		if (entity instanceof Player player) {
			fire(player, stack);
		}
		return false;
	}

	@Override
	public void onUseTick(Level world, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
		super.onUseTick(world, entity, stack, remainingUseDuration);
		// The identity check fires only for the exact stack being used, not for another copy of
		// the bow.
		if (entity.getUseItem() == stack && entity instanceof Player player) {
			HeldWeaponState.refreshNoMelee(entity);
			// Called on every use tick; the cooldown check inside fire turns this into one shot
			// every 11 ticks.
			fire(player, stack);
		}
	}

	@Override
	public void inventoryTick(ItemStack stack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(stack, world, entity, slot, selected);
		if (world instanceof ServerLevel server) {
			GeoItem.getOrAssignId(stack, server);
		}
	}

	private void fire(Player player, ItemStack stack) {
		// Client calls and calls made while on cooldown return without any effect.
		if (!(player.level() instanceof ServerLevel server) || player.getCooldowns().isOnCooldown(this)) {
			return;
		}
		var bullet = MaterialContent.items().get("specialized_round").get();
		// Unlike the thermoblaster, a missing round fails silently, with no click.
		if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(bullet))) {
			return;
		}
		// fireWeaponLine returns how many beams it emitted; zero means nothing left the bow.
		int emitted = ThistleBeamEntity.fireWeaponLine(server, player);
		// With zero beams there is no cooldown, no animation, no sound and no round spent.
		if (emitted == 0) {
			return;
		}
		// An 11-tick lockout shared by use, use ticks and swings.
		player.getCooldowns().addCooldown(this, 11);
		// Assigns the animation id if needed and plays procedure animation 1 on this stack.
		this.triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
		server.playSound(null, player.blockPosition(), SoundEvents.CROSSBOW_SHOOT, SoundSource.NEUTRAL, 1, 1);
		server.playSound(null, player.blockPosition(), SoundEvents.CROSSBOW_QUICK_CHARGE_1.value(), SoundSource.NEUTRAL,
				1, 1);
		if (!player.getAbilities().instabuild) {
			// Removes at most one round, also searching the crafting grid; creative players keep
			// theirs.
			player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(bullet), 1,
					player.inventoryMenu.getCraftSlots());
		}
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
			TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		// Adds five tooltip lines, description_0 to description_4.
		for (int line = 0; line < 5; line++) {
			tooltip.add(
					Component.translatable("item.thermal_shock_reforged.thistle_bow.description_" + line));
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
		// The STOP predicate limits this controller to the single triggered animation 1.
		var procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
				.triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
		controllers.add(procedure);
		// The idle loop "0" yields while the triggered shot animation is playing.
		controllers.add(new AnimationController<>(this, "idle", 0,
				state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
