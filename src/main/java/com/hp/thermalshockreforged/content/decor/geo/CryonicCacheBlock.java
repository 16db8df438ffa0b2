/*
 * Handles a locked cryonic cache that accepts only the plain and super cache kinds, each with its
 * own loot table at "blocks/" plus the kind id. Left-clicking only shows a locked hint, while
 * using it with or without an item calls open. open either springs a trap, when a plain cache sits
 * on a trapped cache pad, or spends a cryonic key held in the main hand to roll the loot table.
 * The cache block entity is claimed before the block is destroyed and released again if the
 * destroy fails, so a cache opens at most once.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

public final class CryonicCacheBlock extends GeoDecorBlock {
	private final ResourceKey<LootTable> loot;

	public CryonicCacheBlock(GeoDecorKind kind) {
		super(kind);
		// Rejects any other kind at construction, so kind is always one of the two cache kinds.
		if (kind != GeoDecorKind.CRYONIC_CACHE && kind != GeoDecorKind.SUPER_CRYONIC_CACHE)
			throw new IllegalArgumentException("Not a cryonic cache: " + kind);
		this.loot = ResourceKey.create(Registries.LOOT_TABLE,
				ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "blocks/" + kind.id));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CacheBlockEntity(kind, pos, state);
	}

	private static void hint(Level level, BlockPos pos, Player player) {
		// Runs on the server only; the sound is sent with no excluded player, so the clicker hears
		// it too.
		if (level.isClientSide)
			return;
		player.displayClientMessage(Component.translatable("message.thermal_shock_reforged.cache.locked"), true);
		level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.NEUTRAL, 1F, 1F);
	}

	@Override
	protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
		super.attack(state, level, pos, player);
		hint(level, pos, player);
	}

	private void open(Level level, BlockPos pos, Player player) {
		if (!(level instanceof ServerLevel server) || !server.getBlockState(pos).is(this)
				|| !(server.getBlockEntity(pos) instanceof CacheBlockEntity cache))
			return;
		// Only the plain cache can be trapped; a super cache always needs a key.
		var trapped = this.kind == GeoDecorKind.CRYONIC_CACHE
				&& server.getBlockState(pos.below()).is(GeoDecorContent.block(GeoDecorKind.TRAPPED_CACHE_PAD));
		var key = player.getMainHandItem();
		// The key is read from the main hand regardless of which hand triggered the interaction.
		if (!trapped && !key.is(MaterialContent.items().get("cryonic_key").get())) {
			hint(level, pos, player);
			return;
		}
		var table = trapped ? null : server.getServer().reloadableRegistries().getLootTable(this.loot);
		// A missing table comes back as LootTable.EMPTY; the block and key are then kept and a
		// warning is logged.
		if (!trapped && table == LootTable.EMPTY) {
			ThermalShockReforged.LOGGER.warn("Cryonic cache reward table is not available; keeping block: position={}", pos);
			return;
		}
		// If the claim is refused, nothing is consumed or destroyed.
		if (!cache.claim())
			return;
		// Destroys without drops; if the block or its entity survives, the claim is released so a
		// later attempt can try again.
		if (!server.destroyBlock(pos, false) || server.getBlockState(pos).is(this) || server.getBlockEntity(pos) == cache) {
			cache.release();
			return;
		}
		if (trapped) {
			server.destroyBlock(pos.below(), false);
			// Clear the surrounding trapped darksteel cage.
			var darksteel = MaterialContent.blocks().get("trapped_darksteel_block").get();
			var cursor = new BlockPos.MutableBlockPos();
			// Scans a 19×19×19 cube (6859 positions) centred on the cache; each darksteel block
			// removed plays a glass sound at the cache.
			for (int y = -9; y <= 9; y++)
				for (int x = -9; x <= 9; x++)
					for (int z = -9; z <= 9; z++) {
						cursor.set(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
						if (server.getBlockState(cursor).is(darksteel)
								&& server.setBlock(cursor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
							server.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4F);
						}
					}
			// Nine spawn attempts at the cache position, each with a random facing; a failed spawn
			// is skipped.
			for (int i = 0; i < 9; i++) {
				var mob = FaunaEntities.BONERAHNA.get().spawn(server, pos, MobSpawnType.MOB_SUMMONED);
				if (mob != null)
					mob.setYRot(server.random.nextFloat() * 360F);
			}
		} else {
			// The key is spent only after the block is gone, so a failed open never costs a key.
			key.shrink(1);
			server.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -4F);
			var origin = pos.getCenter();
			// Rolls the table as a chest with only an origin, so the loot entries cannot rely on a
			// player or tool.
			var params = new LootParams.Builder(server).withParameter(LootContextParams.ORIGIN, origin)
					.create(LootContextParamSets.CHEST);
			for (var drop : table.getRandomItems(params)) {
				// Each rolled stack is copied into its own item entity at the block centre with
				// the default pickup delay.
				var item = new ItemEntity(server, origin.x, origin.y, origin.z, drop.copy());
				item.setDefaultPickUpDelay();
				server.addFreshEntity(item);
			}
		}
		ThermalShockReforged.LOGGER.debug("Cryonic cache consumed: position={}, dimension={}, trapped={}, kind={}",
				pos, server.dimension().location(), trapped, this.kind);
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hit) {
		open(level, pos, player);
		// Reports success whether or not open did anything, so the interaction always counts as
		// handled.
		return ItemInteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		open(level, pos, player);
		return InteractionResult.SUCCESS;
	}
}
