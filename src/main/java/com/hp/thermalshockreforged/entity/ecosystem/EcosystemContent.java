/*
 * Registers the mod's ecosystem content: three mob types, the chilloo egg block with its block
 * entity, the block item and spawn eggs, plus attribute, spawn-placement and item-capability
 * listeners. The deferred registers are filled when the class initializes, and register(bus)
 * attaches them and the listeners to the mod event bus. Placement rules check the block under the
 * spawn position by registry id, and for the raincatcher also the weather. hasType offers the same
 * id check to entity goals in this package.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.hp.thermalshockreforged.entity.ecosystem.block.ChillooEggBlock;
import com.hp.thermalshockreforged.entity.ecosystem.block.ChillooEggBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EcosystemContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
		Registries.ENTITY_TYPE, "thermal_shock_reforged"
	);
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(
		"thermal_shock_reforged"
	);
	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(
		"thermal_shock_reforged"
	);
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
		Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged"
	);

	/**
	 * Hitbox is 1.2 wide by 1.3 tall; the client tracking range is 64 and position updates go out
	 * every 3 ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<ChillooEntity>> CHILLOO = TYPES.register(
		"chilloo",
		() -> EntityType.Builder.of(ChillooEntity::new, MobCategory.AMBIENT)
			.sized(1.2F, 1.3F).clientTrackingRange(64).updateInterval(3)
			.build("thermal_shock_reforged:chilloo")
	);

	public static final DeferredHolder<EntityType<?>, EntityType<SpringlingEntity>> SPRINGLING = TYPES.register(
		"springling",
		() -> EntityType.Builder.of(SpringlingEntity::new, MobCategory.AMBIENT)
			.sized(0.9F, 0.9F).clientTrackingRange(64).updateInterval(3)
			.build("thermal_shock_reforged:springling")
	);

	public static final DeferredHolder<EntityType<?>, EntityType<RaincatcherEntity>> RAINCATCHER = TYPES.register(
		"raincatcher",
		() -> EntityType.Builder.of(RaincatcherEntity::new, MobCategory.MONSTER)
			.sized(0.6F, 1.7F).clientTrackingRange(64).updateInterval(3)
			.build("thermal_shock_reforged:raincatcher")
	);

	public static final DeferredBlock<ChillooEggBlock> CHILLOO_EGG = BLOCKS.register(
		"chilloo_egg", ChillooEggBlock::new
	);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChillooEggBlockEntity>> CHILLOO_EGG_ENTITY =
		BLOCK_ENTITIES.register(
			"chilloo_egg",
			() -> BlockEntityType.Builder.of(ChillooEggBlockEntity::new, CHILLOO_EGG.get()).build(null)
		);

	static {
		ITEMS.registerSimpleBlockItem(CHILLOO_EGG);
		ITEMS.register(
			"chilloo_spawn_egg",
			() -> new DeferredSpawnEggItem(CHILLOO, -1, -1, new Item.Properties())
		);
		ITEMS.register(
			"springling_spawn_egg",
			() -> new DeferredSpawnEggItem(SPRINGLING, -1, -1, new Item.Properties())
		);
		ITEMS.register(
			"raincatcher_spawn_egg",
			() -> new DeferredSpawnEggItem(RAINCATCHER, -1, -1, new Item.Properties())
		);
	}

	private EcosystemContent() {
	}

	/**
	 * True only when the entity's registry id is exactly thermal_shock_reforged:<path>; for
	 * example, the raincatcher's avoid goal passes "monolith".
	 */
	static boolean hasType(LivingEntity entity, String path) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(
			ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path)
		);
	}

	/**
	 * Must be called with the mod event bus during setup, before the registry and capability
	 * events fire.
	 */
	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		BLOCKS.register(bus);
		BLOCK_ENTITIES.register(bus);
		bus.addListener(EcosystemContent::attributes);
		bus.addListener(EcosystemContent::placements);
		bus.addListener(EcosystemContent::capabilities);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(CHILLOO.get(), ChillooEntity.createAttributes().build());
		event.put(SPRINGLING.get(), SpringlingEntity.createAttributes().build());
		event.put(RAINCATCHER.get(), RaincatcherEntity.createAttributes().build());
	}

	private static void capabilities(RegisterCapabilitiesEvent event) {
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			CHILLOO_EGG_ENTITY.get(),
			(blockEntity, side) -> side == null ? null : new SidedInvWrapper(blockEntity, side)
		);
	}

	private static void placements(RegisterSpawnPlacementsEvent event) {
		// REPLACE discards any placement already registered for the type; the chilloo uses the
		// standard mob spawn checks.
		event.register(
			CHILLOO.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
			RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
		event.register(
			SPRINGLING.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
			Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) ->
				BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()).equals(
					ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", "shale")
				),
			RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
		event.register(
			RAINCATCHER.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
			(type, level, reason, pos, random) -> {
				ResourceLocation below = BuiltInRegistries.BLOCK.getKey(
					level.getBlockState(pos.below()).getBlock()
				);
				// Both conditions must hold: it must be raining or thundering, and the block below
				// must be snowy_shale or snowy_cobalt from this mod, so rain over plain shale or
				// clear skies over snowy_cobalt both fail.
				return (level.getLevelData().isThundering() || level.getLevelData().isRaining())
					&& below.getNamespace().equals("thermal_shock_reforged")
					&& (below.getPath().equals("snowy_shale") || below.getPath().equals("snowy_cobalt"));
			}, RegisterSpawnPlacementsEvent.Operation.REPLACE
		);
	}
}
