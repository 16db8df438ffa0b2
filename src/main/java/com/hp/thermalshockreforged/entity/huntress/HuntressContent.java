/*
 * Registers the boss, NPC and task entity types under the thermal_shock_reforged namespace,
 * together with their attribute sets and an attack listener. register has to receive the mod event
 * bus, because it attaches the deferred register, the menus and attribute creation there; the
 * attack handler goes on the global NeoForge bus instead. That handler turns each server-side
 * attack attempt whose source is the boss into a call to beginAttack.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenus;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HuntressContent {
	private static final DeferredRegister<EntityType<?>> TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

	/**
	 * The boss and NPC share a 1.2 by 4.4 hitbox, a 64-chunk tracking range and 3-tick updates;
	 * only the NPC is fire immune.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HuntressBossEntity>> BOSS = TYPES.register("huntress_boss",
			() -> EntityType.Builder.of(HuntressBossEntity::new, MobCategory.MONSTER)
					.sized(1.2F, 4.4F)
					.setShouldReceiveVelocityUpdates(true)
					.clientTrackingRange(64)
					.updateInterval(3)
					.build(id("huntress_boss").toString()));

	public static final DeferredHolder<EntityType<?>, EntityType<HuntressEntity>> NPC = TYPES.register("huntress",
			() -> EntityType.Builder.of(HuntressEntity::new, MobCategory.MONSTER)
					.sized(1.2F, 4.4F)
					.fireImmune()
					.setShouldReceiveVelocityUpdates(true)
					.clientTrackingRange(64)
					.updateInterval(3)
					.build(id("huntress").toString()));

	/**
	 * A tiny helper that cannot be summoned by command and has tracking range 0, so clients are
	 * not sent it; the boss keeps its id while a skill runs.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HuntressTaskEntity>> TASK = TYPES.register("huntress_task",
			() -> EntityType.Builder.of(HuntressTaskEntity::new, MobCategory.MISC)
					.sized(0.01F, 0.01F)
					.noSummon()
					.fireImmune()
					.clientTrackingRange(0)
					.updateInterval(20)
					.build(id("huntress_task").toString()));

	/**
	 * Uses the same namespace as TYPES, so the registry names and build keys match.
	 */
	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		HuntressMenus.register(bus);
		bus.addListener(HuntressContent::attributes);
		NeoForge.EVENT_BUS.addListener(HuntressContent::attack);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		// The boss gets its code defaults here; configured values replace the base values later,
		// inside the entity.
		event.put(BOSS.get(), HuntressBossEntity.createAttributes().build());
		event.put(NPC.get(), HuntressEntity.createAttributes().build());
	}

	private static void attack(AttackAttemptEvent event) {
		// Attacks by the boss are cancelled and replaced by its skill attacks.
		if (!event.getEntity().level().isClientSide && event.getSource().getEntity() instanceof HuntressBossEntity owner) {
			// The event's entity is the victim and the boss is the source's entity; beginAttack
			// still applies its own cooldown and state checks, so a cancelled attempt may start
			// nothing.
			event.setCanceled(true);
			owner.beginAttack(event.getEntity());
		}
	}

	private HuntressContent() {
	}
}
