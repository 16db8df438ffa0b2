/*
 * Registers the two orb monster types, the whistler note projectile type and a blue blast particle
 * type under the mod namespace, and supplies attributes for the orbs. `register` attaches both
 * deferred registers and the attribute listener to the given bus. The whistler note is a MISC
 * projectile, not a living entity, so it gets no attribute entry.
 */
package com.hp.thermalshockreforged.entity.orb;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OrbContent {
  private static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  private static final DeferredRegister<ParticleType<?>> PARTICLES =
      DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
  /**
   * Passing `false` means the particle follows the client's particle setting instead of always
   * rendering.
   */
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLUE_X_BLAST =
      PARTICLES.register("blue_x_blast", () -> new SimpleParticleType(false));
  public static final DeferredHolder<EntityType<?>, EntityType<StopperOrbEntity>> STOPPER_ORB =
      TYPES.register("stopper_orb", () -> EntityType.Builder.of(StopperOrbEntity::new, MobCategory.MONSTER)
          .sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(3).fireImmune()
          .build("thermal_shock_reforged:stopper_orb"));
  public static final DeferredHolder<EntityType<?>, EntityType<MoverOrbEntity>> MOVER_ORB =
      TYPES.register("mover_orb", () -> EntityType.Builder.of(MoverOrbEntity::new, MobCategory.MONSTER)
          .sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(3).fireImmune()
          .build("thermal_shock_reforged:mover_orb"));
  /**
   * `updateInterval(1)` sends this fast projectile's position to clients every tick rather than
   * every third.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<WhistlerNoteEntity>> WHISTLER_NOTE =
      TYPES.register("whistler_note", () -> EntityType.Builder.<WhistlerNoteEntity>of(WhistlerNoteEntity::new, MobCategory.MISC)
          .sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1).build("thermal_shock_reforged:whistler_note"));

  private OrbContent() {
  }

  public static void register(IEventBus bus) {
    TYPES.register(bus);
    PARTICLES.register(bus);
    bus.addListener(OrbContent::attributes);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    // Each `createAttributes` call returns a fresh builder, so the two types do not share one
    // builder instance.
    event.put(STOPPER_ORB.get(), OrbEntityBase.createAttributes().build());
    event.put(MOVER_ORB.get(), OrbEntityBase.createAttributes().build());
  }
}
