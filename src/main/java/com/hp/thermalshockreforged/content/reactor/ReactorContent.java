/*
 * Declares the mod's deferred registers for blocks, items, block entity types, entity types and
 * particle types under the "thermal_shock_reforged" namespace. It adds to them the reactor core
 * block and its block item, the core's block entity type, the sequence entity type and the
 * shockwave particle. Nothing is created until register attaches the five registers to the mod
 * event bus. After that, each public holder's get returns the registered object.
 */
package com.hp.thermalshockreforged.content.reactor;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ReactorContent {
    private static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<StratusReactorCoreBlock> CORE =
            BLOCKS.register("stratus_reactor_core", StratusReactorCoreBlock::new);
    /**
     * CORE.get() runs inside the supplier, so the block is looked up only when block entity types
     * are registered, which happens after blocks. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorCoreBlockEntity>> CORE_ENTITY =
            BLOCK_ENTITIES.register("stratus_reactor_core", () ->
                    BlockEntityType.Builder.of(ReactorCoreBlockEntity::new, CORE.get()).build(null));
    /**
     * The sequence entity is a near-zero-size marker with a client tracking range of 0 that
     * commands cannot summon and fire cannot hurt. It exists to carry the countdown state on the
     * server.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ReactorSequenceEntity>> SEQUENCE =
            ENTITIES.register("stratus_reactor_sequence", () -> EntityType.Builder
                    .<ReactorSequenceEntity>of(ReactorSequenceEntity::new, MobCategory.MISC)
                    .noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build("thermal_shock_reforged:stratus_reactor_sequence"));
    /**
     * false leaves this particle subject to the client's particle limit instead of forcing it to
     * show.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHOCKWAVE =
            PARTICLES.register("reactor_shockwave", () -> new SimpleParticleType(false));

    static {
        ITEMS.registerSimpleBlockItem(CORE);
    }

    private ReactorContent() {
    }

    /**
     * Call this with the mod event bus during mod setup. A register left unattached never fills
     * its holders.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
    }
}
