/*
 * Registers one menu type per BenzorPage and opens those pages for a player standing near a Benzor
 * NPC. open writes the NPC entity id, UUID and intro variant into the open packet, and the client
 * factory in the static block reads them back in the same order to build its BenzorMenu. Two
 * persistent-data flags are carried over to the new player entity when a player is cloned.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BenzorMenus {
	/**
	 * Persistent-data key that clonePlayer keeps true on the new player entity.
	 */
	public static final String INFO = "thermal_shock_reforged_npc_info_benzor";
	/**
	 * Set once SPICE_INTRO has opened for the player, after which the MAIN trade button goes
	 * straight to SPICE.
	 */
	static final String INTRO = "thermal_shock_reforged_benzor_spice_introduced";

	private static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
	private static final EnumMap<BenzorPage, DeferredHolder<MenuType<?>, MenuType<BenzorMenu>>> PAGES =
			new EnumMap<>(BenzorPage.class);

	static {
		// Each page id becomes the path of a menu registry entry, so ids must be distinct.
		for (var page : BenzorPage.values()) {
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
					new BenzorMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readVarInt()))));
		}
	}

	/**
	 * The deferred register goes on the given bus, while the clone listener goes on the game event
	 * bus.
	 */
	public static void register(IEventBus bus) {
		MENUS.register(bus);
		NeoForge.EVENT_BUS.addListener(BenzorMenus::clonePlayer);
	}

	/**
	 * Usable only once the registry entries exist.
	 */
	public static MenuType<BenzorMenu> menu(BenzorPage page) {
		return PAGES.get(page).get();
	}

	/**
	 * False when the server has no such advancement.
	 */
	public static boolean blackpowder(ServerPlayer player) {
		var advancement = player.server.getAdvancements().get(BenzorContent.id("blackpowder_get"));
		return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
	}

	/**
	 * Repeats the NPC, level and 8-block checks of stillValid, and also requires the advancement
	 * for BLACKPOWDER. Returns whether the server opened the menu.
	 */
	public static boolean open(ServerPlayer player, BenzorEntity npc, BenzorPage page) {
		if (npc == null || !npc.isAlive() || npc.level() != player.level()
				|| player.distanceToSqr(npc) > 64.0
				|| page == BenzorPage.BLACKPOWDER && !blackpowder(player))
			return false;
		// MAIN and INFO roll a variant of 1 or 2, while other pages keep the variant of the
		// currently open Benzor menu, or use 0.
		var intro = page == BenzorPage.MAIN || page == BenzorPage.INFO ? player.getRandom().nextInt(2) + 1
				: player.containerMenu instanceof BenzorMenu menu ? menu.intro : 0;
		// When moving between pages of the same NPC, the client is not told to close its current
		// screen first.
		var continuing = player.containerMenu instanceof BenzorMenu menu && menu.npcUuid.equals(npc.getUUID());
		return player.openMenu(new MenuProvider() {
			@Override public Component getDisplayName() {
				return Component.translatable("gui.thermal_shock_reforged.benzor.title_" + page.id);
			}

			@Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
				return new BenzorMenu(page, id, inventory, npc.getId(), npc.getUUID(), intro);
			}

			@Override public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				return !continuing;
			}
		}, data -> {
			// The write order must match the reader in the static block: var int, UUID, var int.
			data.writeVarInt(npc.getId());
			data.writeUUID(npc.getUUID());
			data.writeVarInt(intro);
		}).isPresent();
	}

	/**
	 * Only true flags are copied, so a false or missing flag never clears anything on the new
	 * player.
	 */
	private static void clonePlayer(PlayerEvent.Clone event) {
		for (var key : new String[] {INTRO, INFO})
			if (event.getOriginal().getPersistentData().getBoolean(key))
				event.getEntity().getPersistentData().putBoolean(key, true);
	}

	private BenzorMenus() {
	}
}
