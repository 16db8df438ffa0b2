/*
 * Registers two small monster entity types, moonoid and starrite, gives each its attribute set,
 * and cancels any attack attempt where a starrite hits a moonoid. `register` must be called with
 * the mod event bus. The deferred register and the attribute listener go on that bus, while the
 * attack filter is put on the global game bus.
 */
package com.hp.thermalshockreforged.entity.moonoid;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.starrite.StarriteEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LunarFaunaContent {
  private static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  /**
   * The hitbox is 0.4 blocks wide and tall. The tracking range is 64 chunks, and position updates
   * go to clients every 3 ticks; starrite below uses identical settings.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<MoonoidEntity>> MOONOID =
      TYPES.register("moonoid", () -> EntityType.Builder.of(MoonoidEntity::new, MobCategory.MONSTER)
          .sized(0.4F, 0.4F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
          .build("thermal_shock_reforged:moonoid"));
  public static final DeferredHolder<EntityType<?>, EntityType<StarriteEntity>> STARRITE =
      TYPES.register("starrite", () -> EntityType.Builder.of(StarriteEntity::new, MobCategory.MONSTER)
          .sized(0.4F, 0.4F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
          .build("thermal_shock_reforged:starrite"));

  private LunarFaunaContent() {
  }

  public static void register(IEventBus bus) {
    TYPES.register(bus);
    // Attribute creation is heard on the same bus as the registry, so each `.get()` in
    // `attributes` returns an already registered type.
    bus.addListener(LunarFaunaContent::attributes);
    NeoForge.EVENT_BUS.addListener(LunarFaunaContent::attack);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    event.put(MOONOID.get(), MoonoidEntity.attributes().build());
    event.put(STARRITE.get(), StarriteEntity.attributes().build());
  }

  // Starrites never attack moonoids.
  private static void attack(AttackAttemptEvent event) {
    // Only this pairing is filtered. A moonoid attacking a starrite, or a starrite attacking
    // anything else, goes through unchanged.
    if (event.getEntity() instanceof MoonoidEntity && event.getSource().getEntity() instanceof StarriteEntity) {
      event.setCanceled(true);
    }
  }
}
