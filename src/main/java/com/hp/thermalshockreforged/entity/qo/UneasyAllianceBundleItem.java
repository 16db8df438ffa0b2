/*
 * Item that, when used on the server, rolls the uneasy_alliance_loot table at the player's
 * position, drops each result as an item entity and consumes the bundle. If the table can't be
 * resolved, the use fails and the bundle stays in hand. The opening sounds go only to the using
 * player, while the particle burst is sent through the level.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Single-use reward bundle that drops rolled loot at the player's feet when used. */
public final class UneasyAllianceBundleItem extends Item {
	/**
	 * Looked up at each use through the server's reloadable registries rather than cached in the
	 * item.
	 */
	private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE, QoContent.id("gameplay/uneasy_alliance_loot"));

	public UneasyAllianceBundleItem() {
		// Stack size 1, so shrink(1) normally empties the slot.
		super(new Properties().stacksTo(1).rarity(Rarity.RARE));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Verify context, resolve loot, then remove the bundle from the hand.
		if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer) {
			LootTable table = server.getServer().reloadableRegistries().getLootTable(LOOT);
			// getLootTable returns the EMPTY sentinel for an unknown key, so this identity check
			// catches a missing table before anything is consumed.
			if (table == LootTable.EMPTY) {
				ThermalShockReforged.LOGGER.warn("Uneasy alliance loot table unavailable; keeping bundle: player={}", player.getUUID());
				return InteractionResultHolder.fail(stack);
			}
			Vec3 origin = player.position();
			// The CHEST parameter set needs only ORIGIN, so no looting entity or luck is supplied.
			LootParams parameters = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, origin).create(LootContextParamSets.CHEST);
			// The bundle is shrunk before the drops spawn; each reward is then copied so item
			// entities don't share stacks with the loot result list.
			stack.shrink(1);
			for (ItemStack reward : table.getRandomItems(parameters)) {
				ItemEntity drop = new ItemEntity(server, origin.x, origin.y, origin.z, reward.copy());
				// Applies the standard 10-tick delay before the drop can be picked up.
				drop.setDefaultPickUpDelay();
				server.addFreshEntity(drop);
			}
			// Both sounds are sent as packets to this player's connection alone, so nobody else
			// hears them, each with its own random seed.
			for (SoundEvent sound : new SoundEvent[]{SoundEvents.BUNDLE_DROP_CONTENTS, SoundEvents.ENCHANTMENT_TABLE_USE})
				serverPlayer.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL, origin.x, origin.y, origin.z, 1.0F, 1.0F, player.getRandom().nextLong()));
			server.sendParticles(ParticleTypes.END_ROD, origin.x, origin.y, origin.z, 20, 0.5D, 1.0D, 0.5D, 0.0D);
			ThermalShockReforged.LOGGER.debug("Uneasy alliance bundle opened: player={}, hand={}", player.getUUID(), hand);
		}
		// The client side returns success without checking the table; after a successful open the
		// server returns consume.
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}
}
