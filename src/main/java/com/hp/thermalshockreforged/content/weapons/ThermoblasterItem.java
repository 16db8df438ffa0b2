/*
 * Defines the cobalt and zenith thermoblasters, which are GeckoLib-animated guns that spend one
 * specialized round per shot. Depending on variant, input and water, fire picks one of two modes:
 * six spread pellets, or a three-shot burst handed to ThermoblasterBurstEntity. Both modes share
 * the same ammo check, cooldown and round cost, and a burst that fails to spawn costs nothing.
 * inventoryTick assigns the stack its animation id ahead of time, and the procedure and idle
 * controllers play the triggered and looping animations.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletBase;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

public final class ThermoblasterItem extends Item implements GeoItem {
	/**
	 * Picks the variant, which decides the burst damage value, the animation item, the tooltip
	 * keys and which input fires which mode.
	 */
	private final boolean zenith;
	private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

	public ThermoblasterItem(boolean zenith) {
		// Durability 1400 and uncommon rarity apply to both variants.
		super(new Properties().durability(1400).rarity(Rarity.UNCOMMON));
		this.zenith = zenith;
		GeoItem.registerSyncedAnimatable(this);
	}

	public boolean isZenith() {
		return zenith;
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
	public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
		// super.use returns the held stack unchanged; only the zenith variant fires on use, and it
		// fires the spread.
		var result = super.use(world, player, hand);
		if (zenith) {
			fire(player, result.getObject(), true);
		}
		return result;
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
		// Cobalt fires the spread on a swing unless the wielder is underwater, and then falls back
		// to the burst; zenith always fires the burst on a swing.
		fire(entity, stack, !zenith && !entity.isUnderWater());
		// Returning false leaves the normal swing in place.
		return false;
	}

	/**
	 * Only a server-side player who is off cooldown can fire; other entities and client calls
	 * return at once.
	 */
	private void fire(LivingEntity entity, ItemStack stack, boolean shotgunBurst) {
		if (!(entity instanceof Player player) || !(player.level() instanceof ServerLevel server)
				|| player.getCooldowns().isOnCooldown(this)) {
			return;
		}
		var bullet = MaterialContent.items().get("specialized_round").get();
		// Creative players need no round; anyone else without one hears a high-pitched click and
		// nothing fires.
		if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(bullet))) {
			server.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1,
					5);
			return;
		}
		// Assigns the stack's animation id if it has none yet, so triggerAnim and the burst entity
		// both target this item.
		long animationInstance = GeoItem.getOrAssignId(stack, server);
		if (shotgunBurst) {
			// Six pellets leave from the same eye-height point along the same look vector, each
			// with the flag set to true and a value of 0.8.
			for (int pellet = 0; pellet < 6; pellet++) {
				ThermoblasterBulletBase.fireWeaponShot(server, player, player.getUUID(),
						player.position().add(0, 1.5, 0), player.getLookAngle(), true, 0.8f);
			}
			triggerAnim(player, animationInstance, "procedure", "2");
			server.playSound(null, player.blockPosition(),
					BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged",
							"thermoblasterspreadfire")),
					SoundSource.NEUTRAL, 1, 1);
		} else if (!ThermoblasterBurstEntity.submit(server, player, animationInstance, zenith)) {
			// A burst that failed to spawn returns before the cooldown and the ammo cost.
			return;
		}
		// The spread locks the item for 20 ticks and the burst for 10.
		player.getCooldowns().addCooldown(this, shotgunBurst ? 20 : 10);
		if (!player.getAbilities().instabuild) {
			// Removes at most one matching round, and the search also covers the player's crafting
			// grid.
			player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(bullet), 1,
					player.inventoryMenu.getCraftSlots());
		}
		ThermalShockReforged.LOGGER.debug("Thermoblaster fired: player={}, zenith={}, shotgun={}, instance={}",
				player.getUUID(), zenith, shotgunBurst, animationInstance);
	}

	@Override
	public void inventoryTick(ItemStack stack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(stack, world, entity, slot, selected);
		if (world instanceof ServerLevel server) {
			// Runs every inventory tick on the server, so a stack already has its animation id
			// before it first fires.
			GeoItem.getOrAssignId(stack, server);
		}
		if (selected && entity instanceof LivingEntity living) {
			// Refreshes the no-melee state for the holder each tick that this item is selected.
			HeldWeaponState.refreshNoMelee(living);
		}
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
			TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		// Adds tooltip lines description_0 to description_3 under the key of the variant.
		for (int line = 0; line < 4; line++) {
			tooltip.add(Component.translatable("item.thermal_shock_reforged."
					+ (zenith ? "zenith_thermoblaster" : "cobalt_thermoblaster") + ".description_" + line));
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
		// The predicate always returns STOP, so this controller plays only triggered animations: 1
		// for burst shots and 2 for the spread.
		var procedure = new AnimationController<ThermoblasterItem>(this, "procedure", 0, state -> PlayState.STOP);
		for (var animation : List.of("1", "2", "3")) {
			procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
		}
		controllers.add(procedure);
		// The idle loop "0" stops whenever a triggered procedure animation is running, so the two
		// never overlap.
		controllers.add(new AnimationController<>(this, "idle", 0,
				state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
						: state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
