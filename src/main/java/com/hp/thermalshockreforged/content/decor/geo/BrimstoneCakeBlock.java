/*
 * Brimstone cake block that turns any right-click, with or without an item in hand, into a request
 * to start eating it. Both use paths go through one private helper. The helper acts only on the
 * server, and only when the block entity at the position is a decor entity of the brimstone cake
 * kind. It then hands the actual consumption to BrimstoneCakeConsumption.begin. The block also
 * gives the directional decor base its own three-value animation property.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Edible brimstone cake decoration with its own animation property. */
public final class BrimstoneCakeBlock extends GeoDecorBlock.Directional {
	/**
	 * Holds three animation states, 0 to 2, under the state key "animation". It is exposed to the
	 * base through animationProperty().
	 */
	public static final IntegerProperty CAKE_ANIMATION = IntegerProperty.create(
			"animation", 0, 2);

	public BrimstoneCakeBlock() {
		super(GeoDecorKind.BRIMSTONE_CAKE);
	}

	@Override
	protected IntegerProperty animationProperty() {
		return CAKE_ANIMATION;
	}

	/** Starts consumption on the server when the block entity is a brimstone cake. */
	private void consume(final Level level, final BlockPos pos, final Player player) {
		// All four checks must pass. A client-side call, a non-server player, a missing or foreign
		// block entity, or a decor entity of another kind all fall through silently.
		if (level instanceof ServerLevel serverLevel &&
				player instanceof ServerPlayer serverPlayer &&
				level.getBlockEntity(pos) instanceof GeoDecorBlockEntity decor &&
				decor.kind == GeoDecorKind.BRIMSTONE_CAKE) {
			BrimstoneCakeConsumption.begin(serverLevel, pos, decor, serverPlayer);
		}
	}

	@Override
	protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state,
			final Level level, final BlockPos pos, final Player player,
			final InteractionHand hand, final BlockHitResult hit) {
		consume(level, pos, player);
		// SUCCESS is returned even when consume did nothing, so the held item's own use is not
		// tried after clicking the cake.
		return ItemInteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(final BlockState state, final Level level,
			final BlockPos pos, final Player player, final BlockHitResult hit) {
		consume(level, pos, player);
		return InteractionResult.SUCCESS;
	}
}
