/*
 * Block entity shared by the animated decoration kinds. It keeps nine item slots, saved unless a
 * loot table is pending, and exposes them to every face through one item-handler wrapper per
 * direction. It opens as a one-row chest. Two GeckoLib controllers read the block state: one loops
 * the kind's idle animation while the animation property is 0 and resets when a variant changes,
 * and the other plays the one-shot animation named by the property's value and then sets the
 * property back to 0.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Block entity for animated GeckoLib decorations, holding a nine-slot container.
 */
public class GeoDecorBlockEntity extends RandomizableContainerBlockEntity
		implements WorldlyContainer, GeoBlockEntity {
	/** Every face exposes all nine slots. */
	private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

	public final GeoDecorKind kind;
	/**
	 * Replaced as a whole by loading and by setItems.
	 */
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Animation property value seen on the procedure controller's previous tick, as a string; "0"
	 * means none.
	 */
	private String previousAnimation = "0";
	/**
	 * Built once, one wrapper per Direction, indexed by ordinal.
	 */
	private final IItemHandler[] handlers = Arrays.stream(Direction.values())
			.map(direction -> new SidedInvWrapper(this, direction))
			.toArray(IItemHandler[]::new);
	/**
	 * Variant seen at construction or on the last controller tick; a change forces an animation
	 * reset.
	 */
	private int previousVariant;

	public GeoDecorBlockEntity(final GeoDecorKind kind, final BlockPos position,
			final BlockState state) {
		super(GeoDecorContent.entity(kind), position, state);
		this.kind = kind;
		// Monitor, civilian and capsule kinds read their own VARIANT property. Any other state
		// falls back to ShalePotBlock.VARIANT when it has that property, and to 0 otherwise.
		this.previousVariant = kind == GeoDecorKind.HOLOGRAM_MONITOR
				? state.getValue(HologramMonitorBlock.VARIANT)
				: kind == GeoDecorKind.CIVILIAN
				? state.getValue(DialogueBlock.VARIANT)
				: kind == GeoDecorKind.CAPSULE ? state.getValue(CapsuleBlock.VARIANT)
				: state.hasProperty(ShalePotBlock.VARIANT)
				? state.getValue(ShalePotBlock.VARIANT) : 0;
	}

	public IItemHandler itemHandler(final Direction side) {
		// A null side gets no handler.
		return side == null ? null : this.handlers[side.ordinal()];
	}

	@Override
	protected void loadAdditional(final CompoundTag tag,
			final HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// Carry over legacy Forge persistent data when no NeoForge data is present.
		if (!tag.contains("NeoForgeData", Tag.TAG_COMPOUND)
				&& tag.contains("ForgeData", Tag.TAG_COMPOUND)) {
			getPersistentData().merge(tag.getCompound("ForgeData"));
		}
		// Starts from an empty list, so slots missing from the tag come out empty instead of
		// keeping earlier stacks.
		this.items = NonNullList.withSize(9, ItemStack.EMPTY);
		// While a loot table is set, stored items are not loaded.
		if (!tryLoadLootTable(tag)) {
			ContainerHelper.loadAllItems(tag, this.items, registries);
		}
	}

	@Override
	protected void saveAdditional(final CompoundTag tag,
			final HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		if (!trySaveLootTable(tag)) {
			ContainerHelper.saveAllItems(tag, this.items, registries);
		}
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
		// The client update carries the full saved data, item contents included.
		return saveWithoutMetadata(registries);
	}

	@Override
	public int getContainerSize() {
		return 9;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable("block.thermal_shock_reforged." + this.kind.id);
	}

	@Override
	protected AbstractContainerMenu createMenu(final int id, final Inventory inventory) {
		// Standard 9x1 chest menu with one row over this container.
		return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.items;
	}

	@Override
	protected void setItems(final NonNullList<ItemStack> stacks) {
		this.items = stacks;
	}

	@Override
	public int[] getSlotsForFace(final Direction side) {
		// A copy is returned so callers cannot alter the shared array.
		return SLOTS.clone();
	}

	@Override
	public boolean canPlaceItemThroughFace(final int slot, final ItemStack stack,
			final Direction side) {
		return true;
	}

	@Override
	public boolean canTakeItemThroughFace(final int slot, final ItemStack stack,
			final Direction side) {
		return true;
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new AnimationController<>(this, "controller", 0, state -> {
			final int variant = this.kind == GeoDecorKind.HOLOGRAM_MONITOR
					? getBlockState().getValue(HologramMonitorBlock.VARIANT)
					: this.kind == GeoDecorKind.CIVILIAN
					? getBlockState().getValue(DialogueBlock.VARIANT)
					: this.kind == GeoDecorKind.CAPSULE
					? getBlockState().getValue(CapsuleBlock.VARIANT)
					: this.kind == GeoDecorKind.SHALE_POT
					? getBlockState().getValue(ShalePotBlock.VARIANT) : 0;
			// On a variant change, the controller resets and stops for this tick, so the idle loop
			// restarts from the beginning on a later tick.
			if ((this.kind == GeoDecorKind.HOLOGRAM_MONITOR
					|| this.kind == GeoDecorKind.SHALE_POT
					|| this.kind == GeoDecorKind.CIVILIAN
					|| this.kind == GeoDecorKind.CAPSULE)
					&& this.previousVariant != variant) {
				this.previousVariant = variant;
				state.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			// Loops idle only while the animation property is 0. The cast requires the block to be
			// a GeoDecorBlock.
			return getBlockState().getValue(((GeoDecorBlock) getBlockState().getBlock())
					.animationProperty()) == 0
					? state.setAndContinue(RawAnimation.begin().thenLoop(this.kind.idleAnimation()))
					: PlayState.STOP;
		}));

		controllers.add(new AnimationController<>(this, "procedurecontroller", 0, state -> {
			// The property's number is the animation name: value 2 plays the animation "2".
			final String animationProcedure = Integer.toString(getBlockState().getValue(
					((GeoDecorBlock) getBlockState().getBlock()).animationProperty()));
			// Runs when the value is nonzero and either the controller has stopped or the value
			// changed since the last tick.
			if ((!animationProcedure.equals("0")
					&& state.getController().getAnimationState() == AnimationController.State.STOPPED)
					|| (!animationProcedure.equals(this.previousAnimation)
					&& !animationProcedure.equals("0"))) {
				// Resets only on a change. With an unchanged value, a stopped controller therefore
				// reaches the completion branch below.
				if (!animationProcedure.equals(this.previousAnimation)) {
					state.getController().forceAnimationReset();
				}
				state.getController().setAnimation(RawAnimation.begin().thenPlay(animationProcedure));
				if (state.getController().getAnimationState() == AnimationController.State.STOPPED) {
					// The one-shot has finished: reset the animation property back to idle.
					if (this.level != null) {
						// UPDATE_ALL sends the return to 0 to neighbours and clients, so every
						// controller falls back to idle.
						this.level.setBlock(this.worldPosition,
								getBlockState().setValue(((GeoDecorBlock) getBlockState().getBlock())
										.animationProperty(), 0), Block.UPDATE_ALL);
					}
					state.getController().forceAnimationReset();
				}
			} else if (animationProcedure.equals("0")) {
				// 0 means no one-shot animation is requested.
				this.previousAnimation = "0";
				return PlayState.STOP;
			}
			// Remembered so the next tick can detect a change.
			this.previousAnimation = animationProcedure;
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.animations;
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Only kinds with parts schedule a block tick, one tick after loading on the server.
		if (this.level instanceof ServerLevel serverLevel && !this.kind.parts.isEmpty()) {
			serverLevel.scheduleTick(this.worldPosition, getBlockState().getBlock(), 1);
		}
	}
}
