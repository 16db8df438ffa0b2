/*
 * A GeckoLib-animated, fire-resistant weapon that fires when the arm is swung. A server-side swing
 * checks the cooldown and ammo, passes the shot to VolcanoBurstEntity.submit, and only if that
 * accepts it starts a 31-tick cooldown, triggers the firing animation and uses up one heavy round.
 * While held, inventoryTick gives the stack its animation id and calls
 * HeldWeaponState.refreshNoMelee. Animation instances live in a bounded cache that outside callers
 * can prune or clear.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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

public final class VolcanoItem extends Item implements GeoItem {
	private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

	public VolcanoItem() {
		super(new Properties().durability(920).rarity(Rarity.UNCOMMON).fireResistant());
		// Registering as a synced animatable lets triggerAnim calls made on the server reach
		// clients.
		GeoItem.registerSyncedAnimatable(this); }

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean changed) { return false; }

	@Override
	public int getEnchantmentValue() { return 5; }

	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		super.inventoryTick(stack, level, entity, slot, selected);
		// The id is assigned on the server so the stack already has one before onEntitySwing
		// triggers an animation.
		if (level instanceof ServerLevel serverLevel)
			GeoItem.getOrAssignId(stack, serverLevel);
		if (selected && entity instanceof LivingEntity living)
			HeldWeaponState.refreshNoMelee(living);
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		// Client-side swings, non-player swingers and cooldown all exit before any ammo or shot
		// logic; every path returns false.
		if (!(entity instanceof Player player) || !(player.level() instanceof ServerLevel level)
				|| player.getCooldowns().isOnCooldown(this)) return false;
		Item heavy = MaterialContent.items().get("heavy_round").get();
		// Creative players skip the ammo check and keep their rounds; others with no heavy round
		// only hear a click.
		if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(heavy))) {
			level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1, 5);
			return false;
		}
		// If submit refuses the shot, no cooldown starts and no ammo is taken.
		if (!VolcanoBurstEntity.submit(level, player)) return false;
		player.getCooldowns().addCooldown(this, 31);
		triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", "1");
		if (!player.getAbilities().instabuild)
			player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(heavy), 1, player.inventoryMenu.getCraftSlots());
		return false;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		// Adds three translated lines, with keys ending description_0, description_1 and
		// description_2.
		for (int index = 0; index < 3; index++)
			tooltip.add(Component.translatable("item.thermal_shock_reforged.volcano.description_" + index));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }

	public void pruneAnimations() { animations.prune(); }

	public void clearAnimations() { animations.clear(); }

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		AnimationController<VolcanoItem> procedure = new AnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
				.triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
		controllers.add(procedure);
		// Idle loops animation "0" but stops while the triggered "1" plays, so the two never
		// overlap.
		controllers.add(new AnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
				? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
	}
}
