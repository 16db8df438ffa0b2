/*
 * Registers the spore content under the "thermal_shock_reforged" namespace: the Blighted Spore
 * entity type and its spawn egg, plus the spore pod block, block entity and item. The holders are
 * created during static initialisation, but nothing reaches the game until register is called with
 * the mod event bus. That call attaches the four deferred registers and three listeners, which
 * then supply entity attributes, spawn placement rules and an item-handler capability for the
 * pod's block entity.
 */
package com.hp.thermalshockreforged.entity.spore;

import com.hp.thermalshockreforged.entity.spore.block.SporePodBlock;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlockEntity;
import com.hp.thermalshockreforged.entity.spore.block.SporePodItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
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
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SporeContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * Ambient category, fire immune, a 0.6 by 0.6 hitbox, tracked by clients up to 64 blocks away,
     * with position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlightedSporeEntity>> BLIGHTED_SPORE = TYPES.register(
            "blighted_spore",
            () -> EntityType.Builder.of(BlightedSporeEntity::new, MobCategory.AMBIENT)
                    .fireImmune()
                    .sized(0.6F, 0.6F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("thermal_shock_reforged:blighted_spore")
    );

    public static final DeferredBlock<SporePodBlock> SPORE_POD = BLOCKS.register("spore_pod", SporePodBlock::new);

    /**
     * SPORE_POD.get() is called inside the supplier, so it is resolved only when block entity
     * types are registered, once the block exists. Passing null to build means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SporePodBlockEntity>> SPORE_POD_ENTITY = BLOCK_ENTITIES.register(
            "spore_pod",
            () -> BlockEntityType.Builder.of(SporePodBlockEntity::new, SPORE_POD.get()).build(null)
    );

    /**
     * Also defers SPORE_POD.get() until items are registered.
     */
    public static final DeferredItem<SporePodItem> SPORE_POD_ITEM = ITEMS.register(
            "spore_pod",
            () -> new SporePodItem(SPORE_POD.get(), new Item.Properties())
    );

    static {
        // Static initialisers run in source order, so BLIGHTED_SPORE is already assigned here. The
        // -1 values give the egg the same colour for both layers.
        ITEMS.register("blighted_spore_spawn_egg", () -> new DeferredSpawnEggItem(BLIGHTED_SPORE, -1, -1, new Item.Properties()));
    }

    private SporeContent() {
    }

    /**
     * Must be called once, while the mod loads. Without it, no holder here ever resolves and no
     * listener runs.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        modEventBus.addListener(SporeContent::attributes);
        modEventBus.addListener(SporeContent::placements);
        modEventBus.addListener(SporeContent::capabilities);
    }

    private static void attributes(final EntityAttributeCreationEvent event) {
        // Links the entity type to the attribute map from createAttributes.
        event.put(BLIGHTED_SPORE.get(), BlightedSporeEntity.createAttributes().build());
    }

    private static void placements(final RegisterSpawnPlacementsEvent event) {
        // Lets the spore spawn without placement restrictions, measured from the
        // motion-blocking-no-leaves heightmap and checked by the standard mob spawn rules. REPLACE
        // overrides any earlier registration for this type.
        event.register(
                BLIGHTED_SPORE.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    private static void capabilities(final RegisterCapabilitiesEvent event) {
        // A null side gets no item handler. Any real side wraps the pod's block entity in a
        // SidedInvWrapper for that face, so slot access follows the entity's per-side rules.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                SPORE_POD_ENTITY.get(),
                (blockEntity, side) -> side == null
                        ? null
                        : new SidedInvWrapper(blockEntity, side)
        );
    }
}
