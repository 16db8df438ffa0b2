/*
 * Base block for the two lab machines, each backed by a LabMachineBlockEntity that receives the
 * wallbore flag. FACING turns the machine toward its placer. The assembler subclass opens a lab
 * page chosen by quest progress. The wallbore subclass keeps a self-rescheduling 20-tick block
 * tick that asks its block entity to begin a cycle, and using it toggles MODE. Removing either
 * block drops the contents of its block entity.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.entity.qo.QoMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The lab machines: the assembler opens the lab assembly pages, the wallbore drills shale four blocks behind
 * its face in repeated cycles. ANIMATION names the GeckoLib clip to play once (0 = idle; the block entity
 * resets it); MODE 1 freezes the wallbore.
 */
public abstract class LabMachineBlock extends Block implements EntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * Only Wallbore adds MODE to its state definition, so assembler states do not carry it.
	 */
	public static final IntegerProperty MODE = IntegerProperty.create("mode", 0, 1);
	public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

	/**
	 * Passed to every block entity this block creates and decides which machine it behaves as.
	 */
	private final boolean wallbore;

	protected LabMachineBlock(boolean wallbore) {
		super(BlockBehaviour.Properties.of()
				.mapColor(MapColor.METAL)
				.sound(SoundType.METAL)
				.strength(3.0F, 6.0F)
				.noOcclusion());
		this.wallbore = wallbore;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// MODE is left out here and appended by Wallbore. Reading MODE from an assembler state
		// would throw, because the property is not part of that state.
		builder.add(FACING, ANIMATION);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The front faces the placing player: a player looking north places a machine facing
		// south.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		// ENTITYBLOCK_ANIMATED skips the static block model and leaves drawing to the block entity
		// renderer.
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new LabMachineBlockEntity(wallbore, pos, state);
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
		// Contents drop only when the block itself changes. A state update to the same block, such
		// as an ANIMATION or MODE change, keeps the items inside.
		if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LabMachineBlockEntity machine) {
			Containers.dropContents(level, pos, machine);
		}
		// super.onRemove runs after dropping because it discards the block entity once the block
		// changes, which would lose the inventory.
		super.onRemove(state, level, pos, newState, moved);
	}

	public static final class Assembler extends LabMachineBlock {
		public Assembler() {
			super(false);
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
				BlockHitResult hit) {
			if (player instanceof ServerPlayer serverPlayer) {
				// Players who completed "icebreaker_1" get the assembly page; everyone else gets
				// the touch page.
				LabContent.openBlock(serverPlayer, pos, QoMenu.completed(serverPlayer, "icebreaker_1")
						? LabPage.ASSEMBLY : LabPage.ASSEMBLER_TOUCH);
			}
			// The client returns success without opening anything, so the hand swings while the
			// server opens the page.
			return InteractionResult.sidedSuccess(level.isClientSide);
		}
	}

	/** Starts a drilling cycle every second while it stands; using it toggles the freeze mode. */
	public static final class Wallbore extends LabMachineBlock {
		/**
		 * 20 ticks, which is one second at the normal tick rate.
		 */
		private static final int CYCLE_CHECK = 20;

		public Wallbore() {
			super(true);
		}

		@Override
		protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
			super.createBlockStateDefinition(builder);
			builder.add(MODE);
		}

		@Override
		protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
			super.onPlace(state, level, pos, oldState, moved);
			// The tick chain starts only when the block is newly placed, not when it changes its
			// own state, because tick already keeps the chain alive.
			if (!oldState.is(this)) level.scheduleTick(pos, this, CYCLE_CHECK);
		}

		@Override
		protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
			// Each tick hands the current state to beginCycle, then reschedules unconditionally,
			// so the chain continues even if no block entity is found.
			if (level.getBlockEntity(pos) instanceof LabMachineBlockEntity machine) machine.beginCycle(state);
			level.scheduleTick(pos, this, CYCLE_CHECK);
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
				BlockHitResult hit) {
			if (!level.isClientSide) {
				// cycle flips MODE between 0 and 1. UPDATE_ALL notifies neighbours and sends the
				// change to clients.
				level.setBlock(pos, state.cycle(MODE), Block.UPDATE_ALL);
			}
			return InteractionResult.sidedSuccess(level.isClientSide);
		}
	}
}
