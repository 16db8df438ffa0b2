/*
 * Container menu behind one page of the Benzor NPC dialogue, with a new instance built for each
 * page that opens. A button click either opens the next page through BenzorMenus.open, which
 * replaces this menu, or, on the SPICE page, trades the three input slots for experience and an
 * advancement. A data slot mirrors to the client whether the blackpowder advancement is done. The
 * menu is bound to one NPC by entity id plus UUID and stops being valid once that NPC is gone or
 * more than eight blocks away. On close, the spice inputs go back to the owner.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class BenzorMenu extends AbstractContainerMenu {
	/**
	 * Item paths required by input slots 0, 1 and 2. The slot index also sets the experience each
	 * item is worth in exchange.
	 */
	private static final String[] SPICES = {"adamantine_spice", "mithral_spice", "tourmaline_spice"};

	public final BenzorPage page;
	public final UUID npcUuid;
	/**
	 * Dialogue variant: 1 or 2 on MAIN and INFO, inherited by other pages from the Benzor menu
	 * open before them, otherwise 0.
	 */
	public final int intro;
	private final int npcId;
	private final Player owner;
	private final Level level;
	private final SimpleContainer input = new SimpleContainer(3);
	/**
	 * 0/1 flag registered with addDataSlot so the client receives it. Only the server computes it.
	 */
	private final DataSlot blackpowder = DataSlot.standalone();
	/**
	 * Set while a page switch is under way so further clicks on this menu are refused. It is
	 * cleared again if the new page fails to open.
	 */
	private boolean changedPage;
	/**
	 * Refuses a second click from arriving while exchange is still running.
	 */
	private boolean transaction;
	/**
	 * Set by removed. It makes stillValid fail and stops the inputs being returned twice.
	 */
	private boolean closed;

	public BenzorMenu(BenzorPage page, int id, Inventory inventory, int npcId, UUID npcUuid, int intro) {
		super(BenzorMenus.menu(page), id);
		this.page = page;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.intro = intro;
		owner = inventory.player;
		level = owner.level();
		addDataSlot(blackpowder);
		if (owner instanceof ServerPlayer player)
			blackpowder.set(BenzorMenus.blackpowder(player) ? 1 : 0);
		if (page != BenzorPage.SPICE)
			return;
		// Only on the SPICE page: menu slots 0-2 are inputs, 3-29 the main inventory (inventory
		// indices 9-35) and 30-38 the hotbar (0-8). quickMoveStack depends on these ranges.
		for (int index = 0; index < 3; ++index) {
			final int inputIndex = index;
			addSlot(new Slot(input, index, 59 + 36 * index, 52) {
				@Override public boolean mayPlace(ItemStack stack) {
					return BenzorMenu.accepts(inputIndex, stack);
				}
			});
		}
		for (int row = 0; row < 3; ++row)
			for (int column = 0; column < 9; ++column)
				addSlot(new Slot(inventory, 9 + column + 9 * row, 23 + 18 * column, 99 + 18 * row));
		for (int column = 0; column < 9; ++column)
			addSlot(new Slot(inventory, column, 23 + 18 * column, 157));
	}

	/**
	 * True only for a non-empty stack whose registry id matches this slot's spice; for example,
	 * slot 1 accepts only mithral_spice.
	 */
	private static boolean accepts(int index, ItemStack stack) {
		return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(BenzorContent.id(SPICES[index]));
	}

	public boolean blackpowderAllowed() {
		return blackpowder.get() != 0;
	}

	/**
	 * Recomputed on every broadcast so the client flag follows the advancement while the menu is
	 * open.
	 */
	@Override public void broadcastChanges() {
		if (owner instanceof ServerPlayer player)
			blackpowder.set(BenzorMenus.blackpowder(player) ? 1 : 0);
		super.broadcastChanges();
	}

	/**
	 * Entity ids can be reused, so the UUID check keeps this the same NPC. Returns null if the NPC
	 * is missing or the id now belongs to another entity.
	 */
	private BenzorEntity npc() {
		return level.getEntity(npcId) instanceof BenzorEntity npc && npc.getUUID().equals(npcUuid) ? npc : null;
	}

	/**
	 * 64.0 is a squared distance, so the player must stay within 8 blocks of the NPC.
	 */
	@Override public boolean stillValid(Player player) {
		var npc = npc();
		return !closed && player == owner && player.level() == level && player.isAlive() && npc != null && npc.isAlive()
				&& !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0;
	}

	@Override public boolean clickMenuButton(Player player, int id) {
		// Refused on the client, while a page switch or trade is pending, or when this is not the
		// player's current menu.
		if (changedPage || transaction || !(player instanceof ServerPlayer server) || player.containerMenu != this
				|| !stillValid(player))
			return false;
		if (page == BenzorPage.SPICE) {
			if (id != 0)
				return false;
			transaction = true;
			try {
				return exchange(server);
			} finally {
				transaction = false;
			}
		}
		// Decided before switching so the INTRO flag is stored only after the intro page has
		// really opened.
		var firstSpice = page == BenzorPage.MAIN && id == 1
				&& !server.getPersistentData().getBoolean(BenzorMenus.INTRO);
		// Ids with no mapping give null and the click is refused. Pages other than MAIN, INFO and
		// SPICE_INTRO only lead back to INFO with id 0.
		var next = switch (page) {
			case MAIN -> id == 0 ? BenzorPage.INFO : id == 1 ? (firstSpice ? BenzorPage.SPICE_INTRO : BenzorPage.SPICE) : null;
			case INFO -> switch (id) {
				case 0 -> BenzorPage.SELF;
				case 1 -> BenzorPage.SPICE_INFO;
				case 2 -> BenzorPage.INFECTION;
				case 3 -> BenzorPage.BLIZZARD;
				case 4 -> BenzorMenus.blackpowder(server) ? BenzorPage.BLACKPOWDER : null;
				default -> null;
			};
			case SPICE_INTRO -> id == 0 ? BenzorPage.SPICE : null;
			default -> id == 0 ? BenzorPage.INFO : null;
		};
		if (next == null)
			return false;
		// Set before opening so no click is handled by this menu while it is being replaced.
		changedPage = true;
		var opened = BenzorMenus.open(server, npc(), next);
		if (!opened)
			changedPage = false;
		else if (firstSpice)
			server.getPersistentData().putBoolean(BenzorMenus.INTRO, true);
		return opened;
	}

	/**
	 * Checks every slot before changing anything. A wrong item, all-empty input or missing
	 * advancement returns false with the input left in place.
	 */
	private boolean exchange(ServerPlayer player) {
		var counts = new int[3];
		var experience = 0;
		for (int index = 0; index < 3; ++index) {
			var stack = input.getItem(index);
			if (!stack.isEmpty() && !accepts(index, stack))
				return false;
			counts[index] = stack.getCount();
			// Slots are worth 2, 4 and 8 points per item; 3 adamantine, 1 mithral and 2 tourmaline
			// give 6 + 4 + 16 = 26.
			experience += counts[index] * (2 << index);
		}
		if (experience <= 0)
			return false;
		var advancement = player.server.getAdvancements().get(BenzorContent.id("whisper_advancement"));
		if (advancement == null) {
			ThermalShockReforged.LOGGER.warn("Benzor exchange advancement missing; keeping input: player={}",
					player.getUUID());
			return false;
		}
		// Inputs are emptied before any reward is granted, so the same items cannot pay out twice.
		for (int index = 0; index < 3; ++index)
			input.setItem(index, ItemStack.EMPTY);
		// Awarding every remaining criterion completes the advancement, and one already done is
		// left alone.
		var progress = player.getAdvancements().getOrStartProgress(advancement);
		if (!progress.isDone())
			for (var criterion : progress.getRemainingCriteria())
				player.getAdvancements().award(advancement, criterion);
		player.giveExperiencePoints(experience);
		input.setChanged();
		broadcastChanges();
		ThermalShockReforged.LOGGER.debug("Benzor exchange committed: player={}, adamantine={}, mithral={}, tourmaline={}, xp={}",
				player.getUUID(), counts[0], counts[1], counts[2], experience);
		return true;
	}

	/**
	 * Runs its work once. The first call on the server returns the inputs to the owner, and later
	 * calls only keep closed set.
	 */
	@Override public void removed(Player player) {
		super.removed(player);
		if (!closed && !level.isClientSide && player == owner)
			clearContainer(player, input);
		closed = true;
	}

	/**
	 * Shift-click handling. Inputs move to the player slots, filling from the hotbar end.
	 * Inventory items try the input slots first, then move between the main inventory (3-29) and
	 * the hotbar (30-38). Returning EMPTY when nothing moved ends the caller's repeat loop.
	 */
	@Override public ItemStack quickMoveStack(Player player, int index) {
		if (page != BenzorPage.SPICE || player != owner || closed || index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		var slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		var stack = slot.getItem();
		var copy = stack.copy();
		if (index < 3) {
			if (!moveItemStackTo(stack, 3, 39, true))
				return ItemStack.EMPTY;
			slot.onQuickCraft(stack, copy);
		} else if (moveItemStackTo(stack, 0, 3, false)) {
		} else if (index < 30) {
			if (!moveItemStackTo(stack, 30, 39, false))
				return ItemStack.EMPTY;
		} else if (!moveItemStackTo(stack, 3, 30, false))
			return ItemStack.EMPTY;
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		else
			slot.setChanged();
		if (stack.getCount() == copy.getCount())
			return ItemStack.EMPTY;
		slot.onTake(player, stack);
		return copy;
	}
}
