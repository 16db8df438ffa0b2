/*
 * Metal lab blocks that share one set of properties. The Safe and Battery subclasses open a lab
 * page for the server-side player on use, while Constructor adds no behaviour of its own.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** Lab furniture: the suspicious safe and the storm battery open their lab pages, the constructor is a plain block. */
public class LabUtilityBlock extends Block {

	protected LabUtilityBlock() {
		super(BlockBehaviour.Properties.of()
				.mapColor(MapColor.METAL)
				.sound(SoundType.METAL)
				.strength(3.0F, 6.0F));
	}

	public static final class Constructor extends LabUtilityBlock {
		public Constructor() {
		}
	}

	public static final class Safe extends LabUtilityBlock {
		public Safe() {
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
				BlockHitResult hit) {
			// Only the server player opens the page. The client call returns success, so the hand
			// swings without the client opening anything.
			if (player instanceof ServerPlayer serverPlayer) LabContent.openBlock(serverPlayer, pos, LabPage.SAFE_1);
			return InteractionResult.sidedSuccess(level.isClientSide);
		}
	}

	public static final class Battery extends LabUtilityBlock {
		public Battery() {
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
				BlockHitResult hit) {
			// The battery opens LabPage.SAFE_2, not the SAFE_1 page the safe opens.
			if (player instanceof ServerPlayer serverPlayer) LabContent.openBlock(serverPlayer, pos, LabPage.SAFE_2);
			return InteractionResult.sidedSuccess(level.isClientSide);
		}
	}
}
