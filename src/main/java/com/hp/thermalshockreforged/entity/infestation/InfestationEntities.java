/*
 * Registers three infestation entity types, spawn eggs for two of them, their attribute sets and
 * their spawn placement rules. register must receive the mod event bus so that both deferred
 * registers and both listeners are attached. The static block has already queued the egg items by
 * then, since it runs when the class loads. Spawn rules replace any earlier ones: the seed appears
 * only on four blocks from this namespace with open sky, and the louse uses the standard mob
 * checks.
 */
package com.hp.thermalshockreforged.entity.infestation;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

/**
 * Deferred registration for the infestation entities plus their spawn-egg items.
 */
public final class InfestationEntities {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");

    /**
     * A zero-size, fire-immune ambient entity, and the only type here whose spawn rule is tied to
     * specific ground blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<InfestophageSeedEntity>> SEED =
            TYPES.register("infestophage_seed", () -> EntityType.Builder
                    .<InfestophageSeedEntity>of(InfestophageSeedEntity::new, MobCategory.AMBIENT)
                    .sized(0F, 0F)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:infestophage_seed"));

    /**
     * The only one of the three types given neither a spawn egg nor a spawn placement here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<InfestophageEntity>> INFESTOPHAGE =
            TYPES.register("infestophage", () -> EntityType.Builder
                    .<InfestophageEntity>of(InfestophageEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:infestophage"));

    public static final DeferredHolder<EntityType<?>, EntityType<LouseEntity>> LOUSE =
            TYPES.register("louse", () -> EntityType.Builder
                    .<LouseEntity>of(LouseEntity::new, MobCategory.AMBIENT)
                    .sized(0.2F, 0.2F)
                    .clientTrackingRange(32)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:louse"));

    static {
        // Queued in a static block so the eggs are already in ITEMS when register hands it to the
        // bus; both pass -1 for both colors.
        ITEMS.register("infestophage_seed_spawn_egg", () -> new DeferredSpawnEggItem(
                SEED, -1, -1, new Item.Properties()));
        ITEMS.register("louse_spawn_egg", () -> new DeferredSpawnEggItem(
                LOUSE, -1, -1, new Item.Properties()));
    }

    private InfestationEntities() {
    }

    /** True when the entity is of the given type in this namespace. */
    static boolean hasType(LivingEntity entity, String path) {
        // Compares the registry key of the entity's type with thermal_shock_reforged:path, so a
        // type from another namespace with the same path does not match.
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
                .equals(ResourceLocation.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(InfestationEntities::attributes);
        bus.addListener(InfestationEntities::placements);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Each of the three types gets its attribute set here from its own createAttributes.
        event.put(SEED.get(), InfestophageSeedEntity.createAttributes().build());
        event.put(INFESTOPHAGE.get(), InfestophageEntity.createAttributes().build());
        event.put(LOUSE.get(), LouseEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE discards any placement registered earlier for the type instead of combining with
        // it.
        event.register(SEED.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> {
                    ResourceLocation groundKey = BuiltInRegistries.BLOCK
                            .getKey(level.getBlockState(pos.below()).getBlock());
                    // Checks the block directly under the spawn position. The namespace test comes
                    // first, so a same-named block from another namespace is rejected, and sky
                    // visibility is tested past any water above.
                    return groundKey.getNamespace().equals("thermal_shock_reforged")
                            && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks")
                            .contains(groundKey.getPath())
                            && level.canSeeSkyFromBelowWater(pos);
                },
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Standard mob checks only, with no restriction on the ground block.
        event.register(LOUSE.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
