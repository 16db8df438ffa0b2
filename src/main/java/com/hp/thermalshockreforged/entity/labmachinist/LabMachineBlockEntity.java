/*
 * Serves both the assembler and the wallbore. The wallbore flag is fixed at construction and
 * selects the type, slot count (one for the assembler, none for the wallbore), menu and behaviour.
 * For the wallbore, beginCycle spawns a WallboreCycleEntity and stores its UUID as a token.
 * produce redeems that token once, checks for shale four blocks behind the facing, rolls a loot
 * table and drops the items below the block. Two GeckoLib controllers read the MODE and ANIMATION
 * block-state values to loop the idle clip or play a numbered one-shot.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class LabMachineBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
	public final boolean wallbore;
	private NonNullList<ItemStack> items;
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * One wrapper per Direction, indexed by ordinal and built once, so repeated capability queries
	 * return the same handler object.
	 */
	private final IItemHandler[] handlers = Arrays.stream(Direction.values()).map(side -> new SidedInvWrapper(this, side)).toArray(IItemHandler[]::new);
	/**
	 * Starts at "0", the idle value, so the first tick with ANIMATION at 0 triggers no reset.
	 */
	private String previousAnimation = "0";
	private int previousMode;
	/**
	 * UUID of the live cycle entity, or null when none; produce also checks it as a one-time
	 * token.
	 */
	private UUID cycleUuid;

	public LabMachineBlockEntity(boolean wallbore, BlockPos pos, BlockState state) {
		super(wallbore ? LabContent.WALLBORE_ENTITY.get() : LabContent.ASSEMBLER_ENTITY.get(), pos, state);
		this.wallbore = wallbore;
		this.items = NonNullList.withSize(wallbore ? 0 : 1, ItemStack.EMPTY);
		// Seeded from the block state so the first controller tick sees no mode change; the
		// assembler stays at 0, matching the controller.
		this.previousMode = wallbore ? state.getValue(LabMachineBlock.MODE) : 0;
	}

	public IItemHandler itemHandler(Direction side) {
		return side == null ? null : handlers[side.ordinal()];
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
		super.loadAdditional(tag, lookup);
		// Tags stored under ForgeData are merged into persistent data only when no NeoForgeData
		// compound exists.
		if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND) && tag.contains("ForgeData", Tag.TAG_COMPOUND))
			getPersistentData().merge(tag.getCompound("ForgeData"));
		// The list is rebuilt before loading so no stale stacks survive; a loot table reference,
		// when present, takes the place of stored items.
		this.items = NonNullList.withSize(wallbore ? 0 : 1, ItemStack.EMPTY);
		if (!this.tryLoadLootTable(tag))
			ContainerHelper.loadAllItems(tag, this.items, lookup);
		// A missing key clears the token, so no cycle is considered active.
		this.cycleUuid = tag.hasUUID("LabCycleUuid") ? tag.getUUID("LabCycleUuid") : null;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
		super.saveAdditional(tag, lookup);
		if (!this.trySaveLootTable(tag))
			ContainerHelper.saveAllItems(tag, this.items, lookup);
		if (cycleUuid != null)
			tag.putUUID("LabCycleUuid", cycleUuid);
	}

	@Override
	public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
		return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
		// Clients receive everything saveAdditional writes, including the single slot and the
		// cycle token.
		return saveWithoutMetadata(lookup);
	}

	@Override
	public int getContainerSize() {
		return wallbore ? 0 : 1;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable(wallbore ? "block.thermal_shock_reforged.wallbore"
				: "block.thermal_shock_reforged.assembler");
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// Mirrors LabContent.openBlock's block-anchored form: id -1, an all-zero UUID, and the
		// assembler's registry id.
		return wallbore ? null : new LabMenu(LabPage.ASSEMBLY, id, inventory, -1, new UUID(0, 0), worldPosition,
				LabContent.id("assembler").toString(), "qo_main_speak", 0);
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks) {
		items = stacks;
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Every face reaches slot 0 on the assembler and no slot on the wallbore. Both face checks
		// below accept any stack, so automation can insert and extract freely.
		return wallbore ? new int[] {} : new int[] {0};
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		return true;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return true;
	}

	void beginCycle(BlockState state) {
		if (!wallbore || !(level instanceof ServerLevel server))
			return;
		// An active, loaded cycle blocks a second one. If the stored entity is unloaded, getEntity
		// finds nothing, a new cycle starts and the token is replaced. The old cycle's later
		// produce call then fails.
		if (cycleUuid != null && server.getEntity(cycleUuid) instanceof WallboreCycleEntity active && !active.isRemoved())
			return;
		WallboreCycleEntity cycle = LabContent.WALLBORE_CYCLE.get().create(server);
		if (cycle == null)
			return;
		// The token is stored and marked dirty before the entity is added, so it persists with the
		// block.
		cycleUuid = cycle.getUUID();
		setChanged();
		cycle.arm(worldPosition, state.getValue(LabMachineBlock.FACING), state.getValue(LabMachineBlock.MODE));
		server.addFreshEntity(cycle);
	}

	boolean produce(ServerLevel server, UUID token, Direction facing, int mode) {
		// The token is cleared immediately after matching, so it is single-use even when no yield
		// follows.
		if (!wallbore || !token.equals(cycleUuid))
			return false;
		cycleUuid = null;
		setChanged();
		// Facing north, the checked block is 4 south of the wallbore. Mode 1, or anything other
		// than shale there, consumes the token without yield.
		if (!server.hasChunkAt(worldPosition.relative(facing.getOpposite(), 4))
				|| !server.getBlockState(worldPosition.relative(facing.getOpposite(), 4))
						.is(MaterialContent.blocks().get("shale").get()) || mode == 1)
			return false;
		ResourceKey<net.minecraft.world.level.storage.loot.LootTable> key =
				ResourceKey.create(Registries.LOOT_TABLE, LabContent.id("gameplay/wallbore_shale_yield"));
		net.minecraft.world.level.storage.loot.LootTable table =
				server.getServer().reloadableRegistries().getLootTable(key);
		// A missing table key resolves to LootTable.EMPTY, which is logged instead of rolled.
		if (table == net.minecraft.world.level.storage.loot.LootTable.EMPTY) {
			ThermalShockReforged.LOGGER.warn("Wallbore loot table unavailable: position={}", worldPosition);
			return false;
		}
		// Drops spawn at the block's horizontal centre, one block below its base.
		Vec3 origin = new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() - 1, worldPosition.getZ() + 0.5);
		LootParams params = new LootParams.Builder(server)
				.withParameter(LootContextParams.ORIGIN, origin)
				.create(LootContextParamSets.CHEST);
		for (ItemStack stack : table.getRandomItems(params)) {
			// Each drop is a copy with the standard pickup delay.
			ItemEntity item = new ItemEntity(server, origin.x, origin.y, origin.z, stack.copy());
			item.setDefaultPickUpDelay();
			server.addFreshEntity(item);
		}
		server.playSound(null, worldPosition, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1, 1);
		server.playSound(null, worldPosition, SoundEvents.NETHER_BRICKS_BREAK, SoundSource.BLOCKS, 1, 1);
		// Half the time the "effic" counter in persistent data rises by 1. A block update then
		// pushes the change to clients.
		if (server.random.nextDouble() < 0.5) {
			getPersistentData().putDouble("effic", getPersistentData().getDouble("effic") + 1.0);
			server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
		}
		setChanged();
		return true;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Idle controller: a MODE change forces a reset and stops for that frame. Otherwise it
		// loops clip "0" only while ANIMATION is 0.
		controllers.add(new AnimationController<>(this, "controller", 0, state -> {
			int mode = wallbore ? getBlockState().getValue(LabMachineBlock.MODE) : 0;
			if (mode != previousMode) {
				previousMode = mode;
				state.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return getBlockState().getValue(LabMachineBlock.ANIMATION) == 0
					? state.setAndContinue(RawAnimation.begin().thenLoop("0")) : PlayState.STOP;
		}));
		// Trace for ANIMATION becoming 3 while previousAnimation is "0": the else branch resets
		// and plays "3". Later frames, still running and matching, fall into the first branch and
		// do nothing. Once the controller reports STOPPED, the else branch sees the finish, writes
		// ANIMATION back to 0 and resets. The next frame reads "0" and stops.
		controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
			String requested = Integer.toString(getBlockState().getValue(LabMachineBlock.ANIMATION));
			if (requested.equals("0") || state.getController().getAnimationState() != AnimationController.State.STOPPED
					&& requested.equals(previousAnimation)) {
				if (requested.equals("0")) {
					previousAnimation = "0";
					return PlayState.STOP;
				}
			} else {
				if (!requested.equals(previousAnimation))
					state.getController().forceAnimationReset();
				state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
				// A one-shot that has finished is cleared from the block state so the idle
				// controller can resume.
				if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
					if (level != null)
						level.setBlock(worldPosition, getBlockState().setValue(LabMachineBlock.ANIMATION, 0), Block.UPDATE_ALL);
					state.getController().forceAnimationReset();
				}
			}
			previousAnimation = requested;
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
