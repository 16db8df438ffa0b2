/*
 * Registers the beetle entity types and two spawn eggs in the thermal_shock_reforged namespace
 * through deferred registers, then attaches attribute and attack handling to the event buses.
 * register must be called once with the mod event bus: both registers and the attribute listener
 * go there, while the attack listener goes on the global NeoForge bus. The holders are bound only
 * after registration, so their get() calls belong in event callbacks such as attributes.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BeetleContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
	/**
	 * The build string is the namespaced id from id(), so it matches the registry name.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleCrasherEntity>> CRASHER = TYPES.register("beetle_crasher", () -> EntityType.Builder.of(BeetleCrasherEntity::new,
			MobCategory.MONSTER).sized(2.0F, 1.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(id("beetle_crasher").toString()));
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleThrasherEntity>> THRASHER = TYPES.register("beetle_thrasher", () -> EntityType.Builder.of(BeetleThrasherEntity::new,
			MobCategory.MONSTER).sized(0.8F, 2.3F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(id("beetle_thrasher").toString()));
	/**
	 * The dormant form has a zero-size box, takes no fire damage and is ambient rather than a
	 * monster.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<DormantBeetleCrasherEntity>> DORMANT = TYPES.register("dormant_beetle_crasher", () -> EntityType.Builder.of(DormantBeetleCrasherEntity::new,
			MobCategory.AMBIENT).sized(0.0F, 0.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(id("dormant_beetle_crasher").toString()));
	/**
	 * Cannot be summoned by command, has tracking range 0 and sends updates only every 20 ticks.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleAttackEntity>> ATTACK = TYPES.register("beetle_attack", () -> EntityType.Builder.of(BeetleAttackEntity::new,
			MobCategory.MISC).sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20).build(id("beetle_attack").toString()));

	static {
		// The eggs take holders rather than types, so the entity types need not exist yet; CRASHER
		// and THRASHER are already assigned because static initializers run in textual order.
		ITEMS.register("beetle_crasher_spawn_egg", () -> new DeferredSpawnEggItem(CRASHER, -1, -1, new Item.Properties()));
		ITEMS.register("beetle_thrasher_spawn_egg", () -> new DeferredSpawnEggItem(THRASHER, -1, -1, new Item.Properties()));
	}

	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		bus.addListener(BeetleContent::attributes);
		NeoForge.EVENT_BUS.addListener(BeetleContent::attack);
	}

	private static void attributes(final EntityAttributeCreationEvent event) {
		// Crasher and thrasher share one attribute factory and differ only in its boolean flag.
		event.put(CRASHER.get(), BeetleCombatEntity.createAttributes(false).build());
		event.put(THRASHER.get(), BeetleCombatEntity.createAttributes(true).build());
		event.put(DORMANT.get(), DormantBeetleCrasherEntity.createAttributes().build());
	}

	private static void attack(final AttackAttemptEvent event) {
		// Server side only: when the source entity is a beetle, the attempt is cancelled and the
		// target goes to that beetle's beginAttack instead.
		if (!(event.getEntity().level().isClientSide) && event.getSource().getEntity() instanceof BeetleCombatEntity owner) {
			event.setCanceled(true);
			owner.beginAttack(event.getEntity());
		}
	}

	private BeetleContent() {}
}
