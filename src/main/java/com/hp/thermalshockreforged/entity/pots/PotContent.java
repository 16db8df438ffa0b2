/*
 * Registers the skullscor monster type and its spawn egg through deferred registers. It also adds
 * two mod-bus listeners that give the type its attributes and its natural spawn rule. Callers
 * invoke register once with the mod event bus. SKULLSCOR resolves only after registration has run,
 * so the listeners call SKULLSCOR.get() inside their events.
 */
package com.hp.thermalshockreforged.entity.pots;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PotContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
	/**
	 * The hitbox is 1 block wide and 0.6 tall. The entity is tracked to clients within 64 blocks,
	 * and position updates go out every 3 ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SkullscorEntity>> SKULLSCOR = TYPES.register("skullscor", () -> EntityType.Builder.of(SkullscorEntity::new, MobCategory.MONSTER).sized(1F, 0.6F).clientTrackingRange(64).updateInterval(3).build("thermal_shock_reforged:skullscor"));
	/**
	 * The egg takes the holder itself rather than the resolved type, so it can be built before the
	 * entity type exists.
	 */
	public static final DeferredItem<DeferredSpawnEggItem> SKULLSCOR_EGG = ITEMS.register("skullscor_spawn_egg", () -> new DeferredSpawnEggItem(SKULLSCOR, 0xFFFFFFFF, 0xFFFFFFFF, new Item.Properties()));

	private PotContent() {
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		// Living entity types need an attribute set put through this event; without it the type
		// has no default attributes.
		bus.addListener(PotContent::attributes);
		bus.addListener(PotContent::placements);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(SKULLSCOR.get(), SkullscorEntity.createAttributes().build());
	}

	private static void placements(RegisterSpawnPlacementsEvent event) {
		// REPLACE overrides any rule already registered for this type. A spawn passes only outside
		// Peaceful, in enough darkness and under the general mob checks. The checks short-circuit
		// in that order.
		event.register(SKULLSCOR.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entity, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(entity, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}
}
