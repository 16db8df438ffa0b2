/*
 * Registers the lab machinist content with NeoForge deferred registers: two entity types, five
 * blocks, two block entity types, several items including block items and a spawn egg, and one
 * menu type per LabPage. Nothing here resolves until register(bus) attaches the registers and the
 * attribute and capability listeners. Both public open methods check distance and context, then
 * hand off to one private open. That method builds a MenuProvider and writes the menu fields into
 * a buffer, which the per-page menu factory in the static block reads back in the same order.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.entity.qo.QoMenu;

import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LabContent {
	private static final DeferredRegister<EntityType<?>> TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS =
			DeferredRegister.createItems("thermal_shock_reforged");
	private static final DeferredRegister.Blocks BLOCKS =
			DeferredRegister.createBlocks("thermal_shock_reforged");
	private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
	/**
	 * Filled for every LabPage value in the static block below, so menu() finds a holder for any
	 * page.
	 */
	private static final EnumMap<LabPage, net.neoforged.neoforge.registries.DeferredHolder<MenuType<?>, MenuType<LabMenu>>>
			PAGES = new EnumMap<>(LabPage.class);
	/**
	 * Two-block hitbox, tracked by clients within 64 chunks, with position updates sent every 3
	 * ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LabMachinistEntity>> LAB_MACHINIST =
			TYPES.register("lab_machinist", () -> EntityType.Builder.of(LabMachinistEntity::new, MobCategory.MONSTER)
					.sized(2, 2).setShouldReceiveVelocityUpdates(true).fireImmune().clientTrackingRange(64)
					.updateInterval(3).build(id("lab_machinist").toString()));
	/**
	 * A near-zero-size helper entity that cannot be summoned by command, is tracked only within 1
	 * chunk and updates every 20 ticks; LabMachineBlockEntity.beginCycle spawns it.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<WallboreCycleEntity>> WALLBORE_CYCLE =
			TYPES.register("wallbore_cycle", () -> EntityType.Builder.of(WallboreCycleEntity::new, MobCategory.MISC)
					.sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(1).updateInterval(20)
					.build(id("wallbore_cycle").toString()));
	public static final DeferredBlock<LabMachineBlock> ASSEMBLER =
			BLOCKS.register("assembler", LabMachineBlock.Assembler::new);
	public static final DeferredBlock<LabMachineBlock> WALLBORE =
			BLOCKS.register("wallbore", LabMachineBlock.Wallbore::new);
	public static final DeferredBlock<LabUtilityBlock> WALLBORE_CONSTRUCTOR =
			BLOCKS.register("wallbore_constructor", LabUtilityBlock.Constructor::new);
	public static final DeferredBlock<LabUtilityBlock> SUSPICIOUS_SAFE =
			BLOCKS.register("suspicious_safe", LabUtilityBlock.Safe::new);
	public static final DeferredBlock<LabUtilityBlock> STORM_BATTERY =
			BLOCKS.register("storm_battery", LabUtilityBlock.Battery::new);
	/**
	 * The boolean picks the assembler (false) or wallbore (true) variant, and the block entity
	 * constructor chooses its type from it, so it must agree with the block listed here.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabMachineBlockEntity>> ASSEMBLER_ENTITY =
			ENTITIES.register("assembler", () -> BlockEntityType.Builder.of(
					(pos, state) -> new LabMachineBlockEntity(false, pos, state), ASSEMBLER.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabMachineBlockEntity>> WALLBORE_ENTITY =
			ENTITIES.register("wallbore", () -> BlockEntityType.Builder.of(
					(pos, state) -> new LabMachineBlockEntity(true, pos, state), WALLBORE.get()).build(null));
	/**
	 * As with the block entity, false marks the assembler and true the wallbore.
	 */
	public static final DeferredItem<LabMachineItem> ASSEMBLER_ITEM =
			ITEMS.register("assembler", () -> new LabMachineItem(ASSEMBLER.get(), false));
	public static final DeferredItem<LabMachineItem> WALLBORE_ITEM =
			ITEMS.register("wallbore", () -> new LabMachineItem(WALLBORE.get(), true));
	public static final DeferredItem<SylviaRifleItem> SYLVIA_RIFLE =
			ITEMS.register("sylvia_rifle", SylviaRifleItem::new);
	public static final DeferredItem<EnderTentacleItem> ENDER_TENTACLE =
			ITEMS.register("ender_tentacle", EnderTentacleItem::new);
	public static final DeferredItem<ClimbingPickItem> CLIMBING_PICK =
			ITEMS.register("climbing_pick", () -> new ClimbingPickItem(false));
	public static final DeferredItem<ClimbingPickItem> JELLY_PICK =
			ITEMS.register("jelly_pick", () -> new ClimbingPickItem(true));
	static {
		ITEMS.registerSimpleBlockItem(WALLBORE_CONSTRUCTOR);
		ITEMS.registerSimpleBlockItem(SUSPICIOUS_SAFE);
		ITEMS.registerSimpleBlockItem(STORM_BATTERY);
		// Registered without keeping a holder, since nothing here refers to the egg afterwards.
		ITEMS.register("lab_machinist_spawn_egg",
				() -> new DeferredSpawnEggItem(LAB_MACHINIST, -1, -1, new Item.Properties()));
		// The client-side factory reads a varint, UUID, BlockPos, two strings and a varint. This
		// must stay in step with the write order in the private open, or the menu is built from
		// misaligned data.
		for (LabPage page : LabPage.values())
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create(
					(id, inventory, data) -> new LabMenu(page, id, inventory, data.readVarInt(), data.readUUID(),
							data.readBlockPos(), data.readUtf(), data.readUtf(), data.readVarInt()))));
	}

	private LabContent() {
	}

	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	/**
	 * Valid only after registration has run, since get() on an unbound holder fails.
	 */
	public static MenuType<LabMenu> menu(LabPage page) {
		return PAGES.get(page).get();
	}

	/**
	 * Rejects a missing, dead or cross-dimension NPC, or one more than 8 blocks away (64 is a
	 * squared distance). NPC menus carry an empty block id.
	 */
	public static boolean open(ServerPlayer player, LabMachinistEntity npc, BlockPos anchor, LabPage page) {
		if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64)
			return false;
		return open(player, npc.getId(), npc.getUUID(), anchor, "", page);
	}

	/**
	 * The chunk must be loaded and the block centre within 8 blocks (squared distance 64).
	 */
	public static boolean openBlock(ServerPlayer player, BlockPos anchor, LabPage page) {
		if (!player.level().hasChunkAt(anchor)
				|| player.distanceToSqr(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5) > 64)
			return false;
		var block = player.level().getBlockState(anchor).getBlock();
		// Three allowed pairings, since && binds tighter than ||. The assembler opens ASSEMBLY
		// only after the player has completed "icebreaker_1", and opens ASSEMBLER_TOUCH
		// unconditionally. The suspicious safe opens SAFE_1 and the storm battery opens SAFE_2.
		boolean allowed = block == ASSEMBLER.get()
				&& ((page == LabPage.ASSEMBLY && QoMenu.completed(player, "icebreaker_1"))
						|| page == LabPage.ASSEMBLER_TOUCH)
				|| block == SUSPICIOUS_SAFE.get() && page == LabPage.SAFE_1
				|| block == STORM_BATTERY.get() && page == LabPage.SAFE_2;
		// An id of -1 and an all-zero UUID mark a block-anchored menu; the block's registry key
		// travels as its id.
		return allowed && open(player, -1, new UUID(0, 0), anchor, BuiltInRegistries.BLOCK.getKey(block).toString(), page);
	}

	private static boolean open(ServerPlayer player, int npcId, UUID npcUuid, BlockPos anchor, String blockId,
			LabPage page) {
		BlockPos fixed = anchor.immutable();
		// Counts as a continuation when the open LabMenu belongs to the same NPC (matched by
		// UUID), or, for block menus, to the same anchor with no NPC. In that case the client is
		// not told to close its previous screen first.
		boolean continuing = player.containerMenu instanceof LabMenu previousLab
				&& (npcId >= 0 ? previousLab.npcUuid.equals(npcUuid)
						: previousLab.npcId < 0 && previousLab.anchor.equals(fixed));
		// The new menu inherits the sound of the page currently open in a lab or Qo menu, falling
		// back to "qo_main_speak".
		String sound = player.containerMenu instanceof LabMenu previousLab ? previousLab.page.sound
				: player.containerMenu instanceof QoMenu previousQo ? previousQo.page.sound
						: "qo_main_speak";
		// Only the MAIN page gets an intro value, 1 or 2 at random; every other page gets 0.
		int intro = page == LabPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
		MenuProvider provider = new MenuProvider() {
			@Override
			public Component getDisplayName() {
				return Component.literal(page.title);
			}

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player ignored) {
				return new LabMenu(page, id, inventory, npcId, npcUuid, fixed, blockId, sound, intro);
			}

			@Override
			public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				return !continuing;
			}
		};
		// openMenu returns an Optional, so this reports whether a menu actually opened.
		return player.openMenu(provider, data -> {
			data.writeVarInt(npcId);
			data.writeUUID(npcUuid);
			data.writeBlockPos(fixed);
			data.writeUtf(blockId);
			data.writeUtf(sound);
			data.writeVarInt(intro);
		}).isPresent();
	}

	/**
	 * Attaches all five registers and both listeners to the given bus; until this runs, get() on
	 * any holder here fails.
	 */
	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		BLOCKS.register(bus);
		ENTITIES.register(bus);
		MENUS.register(bus);
		bus.addListener(LabContent::attributes);
		bus.addListener(LabContent::capabilities);
	}

	/**
	 * Supplies the machinist's attribute set built by LabMachinistEntity.createAttributes.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(LAB_MACHINIST.get(), LabMachinistEntity.createAttributes().build());
	}

	/**
	 * Exposes each machine's per-side item handler; a null side yields null, as itemHandler
	 * defines.
	 */
	private static void capabilities(RegisterCapabilitiesEvent event) {
		event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ASSEMBLER_ENTITY.get(),
				(blockEntity, side) -> blockEntity.itemHandler(side));
		event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, WALLBORE_ENTITY.get(),
				(blockEntity, side) -> blockEntity.itemHandler(side));
	}
}
