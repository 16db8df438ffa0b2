/*
 * Server-side menu for a fabricator block. It pairs two slots of the fabricator's storage (output
 * at index 0, energy at index 1) with the player's 36 inventory slots, and keeps the selected page
 * in a data slot that is copied to the client. open checks the player and the block, then writes
 * the position and page index. The client constructor reads them back to build a matching menu.
 * Button ids at or above SELECT_BUTTON switch the page, and id 0 runs fabricate, which crafts from
 * the player's inventory and the energy slot into the output slot.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/**
 * Server-authoritative fabricator menu.
 *
 * <p>The page enum is the whitelist of fabricatable output categories. The selected page is a
 * shared DataSlot, so it uses Minecraft's standard replication. Recipe lookup and result
 * validation never trust the client for the selected identifier.</p>
 */
public final class FabricatorMenu extends AbstractContainerMenu {
	/**
	 * Page buttons use an offset from this value: id 102 selects the page with ordinal 2. Id 0 is
	 * the fabricate button.
	 */
	public static final int SELECT_BUTTON = 100;
	/**
	 * Screen pixel positions of the slots; the hotbar row is drawn 58 pixels below INVENTORY_Y.
	 */
	public static final int OUTPUT_X = 220;
	public static final int OUTPUT_Y = 44;
	public static final int ENERGY_X = 131;
	public static final int ENERGY_Y = 84;
	public static final int INVENTORY_X = 48;
	public static final int INVENTORY_Y = 108;

	private final Inventory inventory;
	/**
	 * Stores the page ordinal. Because it is registered with addDataSlot, a change made on the
	 * server reaches the client's copy of the menu.
	 */
	private final DataSlot selected = DataSlot.standalone();
	private final Level level;
	private final BlockPos pos;
	private final Player owner;
	/**
	 * On the server this is the attached block entity. On the client, or when no fabricator is
	 * attached, it is a local nine-slot container filled by menu sync.
	 */
	private final Container storage;
	private final GeoDecorBlockEntity attached;

	public FabricatorMenu(final int id, final Inventory inventory,
			final RegistryFriendlyByteBuf buffer) {
		// Reads the position and then the page index, the same order in which open writes them.
		this(id, inventory, buffer.readBlockPos(),
				FabricatorPage.byIndex(buffer.readVarInt()));
	}

	private FabricatorMenu(final int id, final Inventory inventory,
			final BlockPos pos, final FabricatorPage page) {
		super(NativeDecorContent.FABRICATOR_MENU.get(), id);
		this.inventory = inventory;
		this.level = inventory.player.level();
		this.pos = pos.immutable();
		this.owner = inventory.player;
		this.selected.set(page.ordinal());
		addDataSlot(this.selected);

		// Set only when the chunk is loaded and the block entity there is a fabricator-kind
		// GeoDecorBlockEntity; otherwise null.
		this.attached = this.level.hasChunkAt(pos)
				&& this.level.getBlockEntity(pos) instanceof GeoDecorBlockEntity decor
				&& decor.kind == GeoDecorKind.FABRICATOR ? decor : null;
		this.storage = !this.level.isClientSide && this.attached != null
				? this.attached : new SimpleContainer(9);

		// Slot 0 is the output and accepts no placed items; slot 1 holds the energy item.
		addSlot(new Slot(this.storage, 0, OUTPUT_X, OUTPUT_Y) {
			@Override
			public boolean mayPlace(final ItemStack stack) {
				return false;
			}
		});
		addSlot(new Slot(this.storage, 1, ENERGY_X, ENERGY_Y));

		// Menu slots 2 to 28 are the main inventory rows, with inventory index column + (row + 1)
		// * 9. Row 0, column 0 is inventory index 9.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				addSlot(new Slot(inventory, column + (row + 1) * 9,
						INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
			}
		}
		// Menu slots 29 to 37 are the hotbar, inventory indices 0 to 8.
		for (int column = 0; column < 9; column++) {
			addSlot(new Slot(inventory, column, INVENTORY_X + column * 18,
					INVENTORY_Y + 58));
		}
	}

	public FabricatorPage page() {
		final int index = this.selected.get();
		// An out-of-range ordinal, for example a negative one, falls back to TOOLS.
		return index >= 0 && index < FabricatorPage.values().length
				? FabricatorPage.values()[index] : FabricatorPage.TOOLS;
	}

	/** Sets the selected page. */
	public void select(final FabricatorPage requested) {
		this.selected.set(requested.ordinal());
	}

	public Inventory inventory() {
		return this.inventory;
	}

	public static boolean open(final ServerPlayer player, final BlockPos pos,
			final FabricatorPage page) {
		// Refuses to open when the player is dead, the chunk is unloaded, the block centre is more
		// than 8 blocks away (squared distance 64), or the block or block entity is not a
		// fabricator. The return value says whether a menu actually opened.
		if (!player.isAlive() || !player.serverLevel().hasChunkAt(pos)
				|| player.distanceToSqr(pos.getCenter()) > 64.0D
				|| !player.serverLevel().getBlockState(pos)
				.is(GeoDecorContent.block(GeoDecorKind.FABRICATOR))
				|| !(player.serverLevel().getBlockEntity(pos) instanceof
						GeoDecorBlockEntity decor)
				|| decor.kind != GeoDecorKind.FABRICATOR) {
			return false;
		}
		final BlockPos immutable = pos.immutable();
		return player.openMenu(new SimpleMenuProvider((id, inventory, ignored) ->
				new FabricatorMenu(id, inventory, immutable, page),
				Component.translatable(
						"block.thermal_shock_reforged.fabricator")),
				buffer -> {
					// The write order must match the reads in the buffer constructor.
					buffer.writeBlockPos(immutable);
					buffer.writeVarInt(page.ordinal());
				}).isPresent();
	}

	@Override
	public boolean stillValid(final Player player) {
		// Both sides check the owner, liveness, level, distance and block. Only the server also
		// requires that the same, non-removed block entity is still at the position.
		return player == this.owner && player.isAlive()
				&& player.level() == this.level && this.level.hasChunkAt(this.pos)
				&& player.distanceToSqr(this.pos.getCenter()) <= 64.0D
				&& this.level.getBlockState(this.pos)
				.is(GeoDecorContent.block(GeoDecorKind.FABRICATOR))
				&& (this.level.isClientSide || (this.attached != null
						&& !this.attached.isRemoved()
						&& this.level.getBlockEntity(this.pos) == this.attached));
	}

	@Override
	public boolean clickMenuButton(final Player player, final int id) {
		// Rejects calls on the client, calls for a menu the player no longer has open, and invalid
		// state.
		if (!(player instanceof ServerPlayer serverPlayer)
				|| player.containerMenu != this || !stillValid(player)) {
			return false;
		}
		// With N pages, only ids 100 to 100 + N - 1 are accepted.
		if (id >= SELECT_BUTTON && id - SELECT_BUTTON < FabricatorPage.values().length) {
			this.selected.set(id - SELECT_BUTTON);
			return true;
		}
		// Guide pages have nothing to fabricate, and any other id is ignored.
		if (id != 0 || page().isGuide()) {
			return false;
		}
		return fabricate(serverPlayer);
	}

	private boolean fabricate(final ServerPlayer player) {
		final FabricatorPage page = page();
		final RecipeHolder<?> holder = this.level.getRecipeManager()
				.byKey(page.recipe).orElse(null);
		if (holder == null || !(holder.value() instanceof FabricationRecipe recipe)) {
			ThermalShockReforged.LOGGER.debug(
					"Fabrication recipe unavailable: recipe={}, player={}, position={}",
					page.recipe, player.getUUID(), this.pos);
			return false;
		}
		final FabricationRecipe.Input input = new FabricationRecipe.Input(
				this.inventory.items, this.storage.getItem(1));
		// The plan gives a removal count for each inventory slot; null means the inputs are
		// insufficient.
		final int[] plan = recipe.removalPlan(input);
		if (plan == null) {
			return false;
		}
		final ItemStack result = recipe.assemble(input, this.level.registryAccess());
		final ItemStack current = this.storage.getItem(0);
		final int kept = current.isEmpty() ? 0 : current.getCount();
		// Every output check runs before anything is removed, so a refused craft consumes nothing.
		// For example, with a max stack of 64 and 60 items kept, a result of 5 exceeds the 4 free
		// and is refused.
		if (result.isEmpty() || !current.isEmpty()
				&& !ItemStack.isSameItemSameComponents(current, result)
				|| result.getCount() > this.storage.getMaxStackSize(result) - kept) {
			return false;
		}
		// The result absorbs the kept count, so setItem replaces the output with the combined
		// stack.
		result.grow(kept);
		// Plan index i is inventory slot i.
		for (int slot = 0; slot < plan.length; slot++) {
			if (plan[slot] > 0) {
				this.inventory.removeItem(slot, plan[slot]);
			}
		}
		this.storage.removeItem(1, recipe.energyCount());
		this.storage.setItem(0, result);
		this.storage.setChanged();
		this.inventory.setChanged();
		// Sends the changed slots to the client at once instead of waiting for the next sync.
		broadcastChanges();
		this.level.playSound(null, this.pos, SoundEvents.CONDUIT_ACTIVATE,
				SoundSource.NEUTRAL, 1.0F, 2.0F);
		this.level.playSound(null, this.pos, SoundEvents.EXPERIENCE_ORB_PICKUP,
				SoundSource.NEUTRAL, 1.0F, 1.0F);
		ThermalShockReforged.LOGGER.debug(
				"Fabrication completed: recipe={}, player={}, position={}",
				page.recipe, player.getUUID(), this.pos);
		return true;
	}

	@Override
	public void clicked(final int slot, final int button, final ClickType type,
			final Player player) {
		// Clicks are dropped while the menu is invalid.
		if (stillValid(player)) {
			super.clicked(slot, button, type, player);
		}
	}

	@Override
	public ItemStack quickMoveStack(final Player player, final int index) {
		if (!stillValid(player) || index < 0 || index >= this.slots.size()) {
			return ItemStack.EMPTY;
		}
		final Slot slot = this.slots.get(index);
		if (!slot.hasItem() || !slot.mayPickup(player)) {
			return ItemStack.EMPTY;
		}
		final ItemStack stack = slot.getItem();
		final ItemStack original = stack.copy();
		// Output and energy stacks go to the player slots, searched from the end, so the hotbar
		// fills first.
		if (index < 2) {
			if (!moveItemStackTo(stack, 2, this.slots.size(), true)) {
				return ItemStack.EMPTY;
			}
			slot.onQuickCraft(stack, original);
		} else if (!moveItemStackTo(stack, 1, 2, false)) {
			if (index < 29) {
				if (!moveItemStackTo(stack, 29, this.slots.size(), true)) {
					return ItemStack.EMPTY;
				}
			} else if (!moveItemStackTo(stack, 2, 29, false)) {
				return ItemStack.EMPTY;
			}
		}
		if (stack.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Returning EMPTY when nothing moved tells the caller to stop repeating the quick move.
		if (stack.getCount() == original.getCount()) {
			return ItemStack.EMPTY;
		}
		slot.onTake(player, stack);
		return original;
	}
}
