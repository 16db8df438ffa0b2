/*
 * Registers the shutterbug NPC's entity type, its spawn egg and one menu type per dialogue page,
 * and opens those page menus for a server player. open() builds a ShutterbugMenu on the server and
 * writes the NPC's network id, UUID, anchor position and intro number to the open-menu buffer. The
 * client-side factory in the static block reads those values back in the same order to build its
 * matching menu. register() must be called with the mod event bus so the deferred registers are
 * filled and the attribute listener is added, and menu() only resolves after that.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import java.util.EnumMap;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ShutterbugContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
	/**
	 * Holds each page's deferred menu type. It is filled for every ShutterbugPage value in the
	 * static block, so the lookup in menu() does not come back null for a non-null page.
	 */
	private static final EnumMap<ShutterbugPage, DeferredHolder<MenuType<?>, MenuType<ShutterbugMenu>>> PAGES = new EnumMap<>(ShutterbugPage.class);

	/**
	 * The entity is 0.6 by 1.8 blocks and fire immune, is tracked by clients up to 64 blocks away,
	 * and has its position updates sent every 3 ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ShutterbugEntity>> SHUTTERBUG = TYPES.register("shutterbug", () -> EntityType.Builder.of(ShutterbugEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune().clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:shutterbug"));

	static {
		ITEMS.register("shutterbug_spawn_egg", () -> new DeferredSpawnEggItem(SHUTTERBUG, -1, -1, new Item.Properties()));
		// One menu type per page; the client reads the same fields that open() writes
		for (ShutterbugPage page : ShutterbugPage.values())
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new ShutterbugMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
	}
	/**
	 * The holder's get() resolves only once MENUS has been registered on the bus.
	 */
	public static MenuType<ShutterbugMenu> menu(ShutterbugPage page) { return PAGES.get(page).get(); }
	public static void open(ServerPlayer player, ShutterbugEntity npc, BlockPos anchor, ShutterbugPage page) {
		BlockPos fixedAnchor = anchor.immutable();
		// MAIN gets intro 1 or 2, because nextInt(2) yields 0 or 1; every other page gets 0.
		int intro = page == ShutterbugPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
		// Both flags read the player's current menu before openMenu replaces it. previousIntro2
		// picks the voice line, and continuing marks a move between pages of the same NPC.
		boolean previousIntro2 = player.containerMenu instanceof ShutterbugMenu previous && previous.page == ShutterbugPage.INTRO_2;
		boolean continuing = player.containerMenu instanceof ShutterbugMenu previous && previous.npcUuid.equals(npc.getUUID());
		MenuProvider provider = new MenuProvider() {
			@Override public Component getDisplayName() { return Component.literal(page.title); }
			@Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) { return new ShutterbugMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro); }
			// Returns false when continuing with the same NPC, so the client does not run its
			// close handling when switching pages.
			@Override public boolean shouldTriggerClientSideContainerClosingOnOpen() { return !continuing; }
		};
		// The write order here must match the read order in the static block's factory: varint,
		// UUID, block pos, varint.
		OptionalInt opened = player.openMenu(provider, data -> { data.writeVarInt(npc.getId()); data.writeUUID(npc.getUUID()); data.writeBlockPos(fixedAnchor); data.writeVarInt(intro); });
		// The voice plays only if the menu actually opened and the page is voiced. Arriving from
		// INTRO_2 plays "unette_ok" in place of the usual line.
		if (opened.isPresent() && page.voiced()) sound(player, fixedAnchor, previousIntro2 ? "unette_ok" : "unette_main_speak", SoundSource.VOICE);
	}
	static void sound(ServerPlayer player, BlockPos anchor, String name, SoundSource source) {
		// Sends the sound to this player alone, placed at the anchor block's corner coordinates,
		// with volume and pitch 1 and a random seed.
		player.connection.send(new ClientboundSoundPacket(Holder.direct(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", name))), source, anchor.getX(), anchor.getY(), anchor.getZ(), 1.0F, 1.0F, player.getRandom().nextLong()));
	}
	public static void register(IEventBus bus) { TYPES.register(bus); ITEMS.register(bus); MENUS.register(bus); bus.addListener(ShutterbugContent::attributes); }
	/**
	 * Supplies the attribute set built by ShutterbugEntity.createAttributes for the registered
	 * type.
	 */
	private static void attributes(EntityAttributeCreationEvent event) { event.put(SHUTTERBUG.get(), ShutterbugEntity.createAttributes().build()); }
}
