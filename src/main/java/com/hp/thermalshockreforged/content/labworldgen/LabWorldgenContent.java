/*
 * Declares the mod's deferred registers for blocks, items and entity types under the
 * "thermal_shock_reforged" namespace, queuing one block with a plain block item and one tiny
 * marker-like entity type. Entries are queued when the class initializes, and nothing resolves
 * until register attaches the three registers to the mod event bus.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LabWorldgenContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<DissolverGemlockBlock> DISSOLVER_GEMLOCK = BLOCKS.register(
            "dissolver_gemlock",
            DissolverGemlockBlock::new
    );

    /**
     * The entity has a 0.01 by 0.01 box, cannot be summoned by command, ignores fire, has a client
     * tracking range of zero and a twenty-tick update interval.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DissolverCycleEntity>> DISSOLVER_CYCLE =
            TYPES.register(
                    "dissolver_cycle",
                    () -> EntityType.Builder.<DissolverCycleEntity>of(DissolverCycleEntity::new, MobCategory.MISC)
                            .noSummon()
                            .fireImmune()
                            .sized(0.01F, 0.01F)
                            .clientTrackingRange(0)
                            .updateInterval(20)
                            .build("thermal_shock_reforged:dissolver_cycle")
            );

    static {
        // Static parts run in text order, so DISSOLVER_GEMLOCK is already assigned here; moved
        // above the field, this block would read null.
        ITEMS.registerSimpleBlockItem(DISSOLVER_GEMLOCK);
    }

    private LabWorldgenContent() {}

    /**
     * Until this runs, get() on the holders above has nothing to return.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        TYPES.register(modEventBus);
    }
}
