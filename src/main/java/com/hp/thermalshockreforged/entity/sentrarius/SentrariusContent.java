/*
 * Registers the Sentrarius entity type and its spawn egg through two deferred registers under the
 * "thermal_shock_reforged" namespace, then attaches attribute and spawn placement listeners to the
 * given event bus. The register method must be called with the mod bus so the deferred entries and
 * both listeners are hooked up. Both listeners call SENTRARIUS.get(), which works only after the
 * entity type registry has filled that holder.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sentrarius registration and spawn placement. */
public final class SentrariusContent {
  private SentrariusContent() {
  }

  private static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  private static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("thermal_shock_reforged");
  /**
   * The hitbox is 0.8 wide and 2.4 tall. The client tracking range is 64, and position updates go
   * out every 3 ticks. The build id is the namespaced "thermal_shock_reforged:sentrarius" string
   * made by id.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SentrariusEntity>> SENTRARIUS =
      TYPES.register("sentrarius", () -> EntityType.Builder
          .of(SentrariusEntity::new, MobCategory.AMBIENT)
          .sized(0.8F, 2.4F)
          .setShouldReceiveVelocityUpdates(true)
          .clientTrackingRange(64)
          .updateInterval(3)
          .build(id("sentrarius").toString()));

  static {
    // Static initializers run in textual order, so SENTRARIUS is already assigned when this block
    // hands it to the spawn egg. Both egg colours are -1.
    ITEMS.register("sentrarius_spawn_egg", () ->
        new DeferredSpawnEggItem(SENTRARIUS, -1, -1, new Item.Properties()));
  }

  /**
   * Builds a location in this mod's namespace. It is used here for the entity type's build id.
   */
  public static ResourceLocation id(String path) {
    return ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  /** Registers Sentrarius deferred entries and NeoForge event listeners. */
  public static void register(IEventBus bus) {
    TYPES.register(bus);
    ITEMS.register(bus);
    bus.addListener(SentrariusContent::attributes);
    bus.addListener(SentrariusContent::placements);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    event.put(SENTRARIUS.get(), SentrariusEntity.createAttributes().build());
  }

  /**
   * Spawns need no particular surface type. Height comes from the leaf-ignoring motion-blocking
   * heightmap. The predicate allows a spawn only when the block directly below is snowy or grassy
   * shale. REPLACE overrides any placement already registered for this type.
   */
  private static void placements(RegisterSpawnPlacementsEvent event) {
    event.register(
        SENTRARIUS.get(),
        SpawnPlacementTypes.NO_RESTRICTIONS,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        (type, level, reason, pos, random) ->
            level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get())
                || level.getBlockState(pos.below()).is(TerrainContent.GRASSY_SHALE.get()),
        RegisterSpawnPlacementsEvent.Operation.REPLACE);
  }
}
