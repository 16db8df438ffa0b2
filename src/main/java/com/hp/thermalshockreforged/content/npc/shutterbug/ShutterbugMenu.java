/*
 * A menu for one dialogue page of one specific shutterbug NPC, built on both server and client. On
 * the server, button clicks run a trade, move the player to another page by opening a new menu
 * through ShutterbugContent.open, grant quest progress or close the screen. The changedPage flag
 * lets each menu instance act on at most one page change. Trade pages add the player's 36
 * inventory slots so shift-click can move stacks between the main inventory and the hotbar. The
 * menu stays valid only for its owner, in the same level, near a living NPC with the matching
 * UUID.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import com.hp.thermalshockreforged.content.npc.NpcTrade;
import com.hp.thermalshockreforged.world.ErrandMaps;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ShutterbugMenu extends AbstractContainerMenu {
	public final ShutterbugPage page;
	public final UUID npcUuid;
	public final int intro;
	private final int npcId;
	private final BlockPos anchor;
	private final Player owner;
	private final Level level;
	/**
	 * Set once a click leads away from this page. Later clicks on this instance return false, so a
	 * repeated press cannot open two pages or grant twice.
	 */
	private boolean changedPage;

	public ShutterbugMenu(ShutterbugPage page, int id, Inventory inventory, int npcId, UUID npcUuid, BlockPos anchor, int intro) {
		// The menu type is looked up per page, so the page must have a registered type.
		super(ShutterbugContent.menu(page), id);
		this.page = page;
		this.npcId = npcId;
		this.npcUuid = npcUuid;
		this.anchor = anchor.immutable();
		this.intro = intro;
		owner = inventory.player;
		level = owner.level();
		// Trade pages show the player's inventory: main rows first, then the hotbar
		if (page.trade != null) {
			// Menu slots 0–26 are inventory slots 9–35, laid out 18 pixels apart. For example, row
			// 1, column 2 is inventory slot 2+9+9=20 at (59,117).
			for (int row = 0; row < 3; row++)
				for (int column = 0; column < 9; column++)
					addSlot(new Slot(inventory, column + row * 9 + 9, 23 + column * 18, 99 + row * 18));
			// Menu slots 27–35 are the hotbar, inventory slots 0–8, at y 157.
			for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 23 + column * 18, 157));
		}
	}
	/**
	 * Looks the NPC up by network id, then checks its UUID in case the id now belongs to another
	 * entity. Returns null if either check fails.
	 */
	private ShutterbugEntity npc() { return level.getEntity(npcId) instanceof ShutterbugEntity npc && npc.getUUID().equals(npcUuid) ? npc : null; }
	/**
	 * A squared distance of 64 means the player must be within 8 blocks.
	 */
	@Override public boolean stillValid(Player player) { ShutterbugEntity npc = npc(); return player == owner && player.level() == level && player.isAlive() && npc != null && npc.isAlive() && !npc.isRemoved() && player.distanceToSqr(npc) <= 64.0D; }
	@Override public boolean clickMenuButton(Player player, int button) {
		// The client side always returns false here, and so does a player who no longer has this
		// menu open.
		if (changedPage || !(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player)) return false;
		if (page == ShutterbugPage.TRADE) {
			if (button != 0) return false;
			// Returns true whatever the purchase's outcome.
			NpcTrade.buy(server, anchor, page.trade);
			return true;
		}
		if (page == ShutterbugPage.MAIN) {
			// Button 0 opens INFO, 1 opens TRADE, 2 opens the errand, and 3 shows a random tip.
			if (button < 0 || button > 3) return false;
			changedPage = true;
			if (button == 2) ShutterbugQuest.openErrand(server, npc(), anchor);
			else ShutterbugContent.open(server, npc(), anchor, button == 0 ? ShutterbugPage.INFO : button == 1 ? ShutterbugPage.TRADE : ShutterbugPage.randomTip(server.getRandom()));
			return true;
		}
		if (page == ShutterbugPage.INTRO_6) { if (button != 0) return false; changedPage = true; server.closeContainer(); return true; }
		// On a tip page, button 0 opens another randomly chosen tip.
		if (page.tip()) { if (button != 0) return false; changedPage = true; ShutterbugContent.open(server, npc(), anchor, ShutterbugPage.randomTip(server.getRandom())); return true; }
		ShutterbugPage next = page.next(button);
		if (next == null) return false;
		changedPage = true;
		// An already introduced player skips INTRO_6 and goes straight to MAIN.
		if (page == ShutterbugPage.INTRO_5 && ShutterbugQuest.introduced(server)) next = ShutterbugPage.MAIN;
		ShutterbugContent.open(server, npc(), anchor, next);
		// Finishing the introduction happens after INTRO_6 is opened, so the check above still saw
		// the player as not introduced.
		if (page == ShutterbugPage.INTRO_5 && next == ShutterbugPage.INTRO_6) ShutterbugQuest.finishIntroduction(server);
		// The map is handed out only when grantNew returns true for this quest.
		if (page == ShutterbugPage.ERRAND_B && ShutterbugQuest.grantNew(server, "leaf_it_to_me_1")) ErrandMaps.give(server, "cavebloomer_field");
		return true;
	}
	@Override public ItemStack quickMoveStack(Player player, int index) {
		// Non-trade pages have no slots, so there is nothing to move.
		if (page.trade == null || player != owner || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
		Slot slot = slots.get(index);
		// Main-inventory stacks go to the hotbar, filling from its last slot; hotbar stacks go
		// into the main rows from the front. Returning EMPTY ends the shift-click after one move.
		if (slot.hasItem()) { ItemStack stack = slot.getItem(); if (index < 27) moveItemStackTo(stack, 27, 36, true); else moveItemStackTo(stack, 0, 27, false); if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged(); }
		return ItemStack.EMPTY;
	}
}
