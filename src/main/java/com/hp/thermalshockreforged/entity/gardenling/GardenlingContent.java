/*
 * Registers the gardenling entity type, the constructor block and that block's item through
 * deferred registers, and supplies the entity's attributes. The static fields only queue entries
 * when the class loads. register must then be called with the mod event bus so the queued entries
 * are created, and so the attribute listener can pair the built type with its attribute set.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GardenlingContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");

	/**
	 * Position updates are sent every 3 ticks, and clients track the mob within a range of 16.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<GardenlingEntity>> GARDENLING = TYPES.register("gardenling",
			() -> EntityType.Builder.of(GardenlingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F).clientTrackingRange(16).updateInterval(3)
					.build("thermal_shock_reforged:gardenling"));
	public static final DeferredBlock<Block> CONSTRUCTOR = BLOCKS.register("gardenling_constructor", GardenlingConstructorBlock::new);

	static {
		// Sits after the CONSTRUCTOR field because static initialisers run in textual order, and
		// the block holder must exist before its item is queued.
		ITEMS.registerSimpleBlockItem(CONSTRUCTOR);
	}

	private GardenlingContent() {
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		BLOCKS.register(bus);
		ITEMS.register(bus);
		bus.addListener(GardenlingContent::attributes);
	}

	/**
	 * GARDENLING.get() resolves only after the entity registry has been filled, so the attributes
	 * are paired here rather than at class load.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(GARDENLING.get(), GardenlingEntity.createAttributes().build());
	}
}
